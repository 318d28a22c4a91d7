/*
 * Runs downloads for one LoaderGroup. The engine field marks the lifecycle: it is null until
 * isSupported creates a ResourceLoader, and it is null again after terminate. The public service
 * methods are synchronized on the instance. The request and configuration methods throw
 * TimeoutException2 while engine is null, and isSupported and terminate return false when
 * repeated. A request passes from enqueue or submit through the null checks into startDownload,
 * which builds a DownloadTask from the engine's factory, starts it with a DownloadCallbackAdapter
 * and returns it wrapped in a DownloadFuture, mapping SDK errors to library exceptions.
 */
package download.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.download.LoaderGroup;
import app.download.ResourceLoader;

import app.error3.BaseSdkError;
import app.error3.ConfigError;
import app.error3.InitError;

import app.net.RequestTag;

import dataloader.DataLoaderListener;
import dataloader.DataLoaderLogger;
import dataloader.DataLoaderRequest;
import dataloader.DataLoaderRequestBuilder;
import dataloader.DataLoaderService;
import dataloader.DataLoaderVersion;

import app.loader.DownloadConfig;
import app.loader.DownloadTask;
import app.loader.RequestSpec;
import app.loader.RequestType;
import app.loader.TaskFactory;

import error.AuthException;
import error.NetworkException;
import error.TimeoutException2;

import version.VersionInfo;

/**
 * Implementation.
 */
public class DataLoaderImpl implements DataLoaderService {

    public static final String TAG = "d";

    /**
     * Shared with the engine; it holds the executor and the other components that terminate
     * clears.
     */
    public final LoaderGroup group;
    /** Loader engine. The deletion of this reference means termination. */
    public ResourceLoader engine;

    /**
     * No engine is created here, so a new instance reports terminated until isSupported succeeds.
     */
    public DataLoaderImpl(LoaderGroup group) {
        DataLoaderLogger.getInstance().debug(TAG, "DataLoader created.");

        this.group = group;
    }

    @Override
    public synchronized boolean isTerminated() {
        // True both before the first initialization and after terminate, since both leave engine
        // null.
        return (this.engine == null);
    }

    @Override
    public synchronized boolean isSupported(Context context) {
        // A repeated initialization returns false rather than replacing the engine, so the
        // existing ResourceLoader and its tasks are left running.
        if (this.engine != null) {
            DataLoaderLogger.getInstance().warnFormat(TAG, "Repetitive initialization attempted for group[%s]. Ignored.", this.group.getGroupName());
            return false;
        }

        if (context == null) {
            DataLoaderLogger.getInstance().error(TAG, "initialize() called with null context.");
            // The null-context check comes after the repeat check, so a null context on an
            // initialized instance returns false rather than throwing.
            throw new NetworkException("Context argument is null.");
        }

        // Passing the application context means the engine keeps a context that lives as long as
        // the process rather than the caller's context.
        this.engine = new ResourceLoader(this.group, context.getApplicationContext());

        DataLoaderLogger.getInstance().infoFormat(TAG, "DataLoader[%s] initialized.", this.group.getGroupName());
        DataLoaderLogger.getInstance().infoFormat(TAG, "DataLoader version (%s), Core version (%s).",
                DataLoaderVersion.getVersion(), VersionInfo.getVersionName());

        return true;
    }

    @Override
    public synchronized boolean setStrictMode(boolean wait) {
        DataLoaderLogger.getInstance().debugFormat(TAG, "Cancel all downloads. wait=%b", wait);

        if (this.engine == null) {
            DataLoaderLogger.getInstance().errorFormat(TAG, "Trying to cancel all on terminated DataLoader[%s].", this.group.getGroupName());
            throw new TimeoutException2("Already terminated. Call initialize() first.");
        }

        boolean result = this.engine.cancelAll(wait);

        if (!result) {
            DataLoaderLogger.getInstance().warn(TAG, "Failed to cancel all downloads.");
        }

        return result;
    }

    @Override
    public synchronized Future enqueue(@NonNull DataLoaderRequest request, @NonNull DataLoaderListener callback) {
        if (this.engine == null) {
            DataLoaderLogger.getInstance().errorFormat(TAG, "Trying to download on terminated DataLoader[%s].", this.group.getGroupName());
            throw new TimeoutException2("Already terminated. Call initialize() first.");
        }

        // Validation runs after the terminated check, so a null request on a terminated loader
        // throws TimeoutException2, not NetworkException.
        checkRequestAndCallback(request, callback);

        return startDownload(request, RequestType.DOWNLOAD_DATA, callback);

    }

    @Override
    public synchronized String getName() {
        return this.group.getGroupName();
    }

    @Override
    public synchronized void setDefaultBuilder(@NonNull DataLoaderRequestBuilder newConfig) {
        if (this.engine == null) {
            DataLoaderLogger.getInstance().errorFormat(TAG, "Trying to set config on terminated DataLoader[%s].", this.group.getGroupName());
            throw new TimeoutException2("Already terminated. Call initialize() first.");
        }

        // @NonNull is not enforced at runtime, so a null config is still rejected explicitly.
        if (newConfig == null) {
            DataLoaderLogger.getInstance().error(TAG, "setConfig() called with null config.");
            throw new NetworkException("Cannot update with null configuration.");
        }

        // For a LoaderConfigImpl, build() returns the same DownloadConfig object the builder
        // wraps.
        DownloadConfig builtConfig = newConfig.build();

        try {
            this.engine.setConfig(builtConfig);
        } catch (InitError e) {
            DataLoaderLogger.getInstance().error(TAG, "Failed to set configuration.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to set configuration. Error: %s", e.getMessage());
            throw new NetworkException("Failed to set configuration. Check getCause() for details.", e);
        }

    }

    @Override
    public synchronized Future submit(DataLoaderRequest request) {
        if (this.engine == null) {
            DataLoaderLogger.getInstance().errorFormat(TAG, "Trying to download on terminated DataLoader[%s].", this.group.getGroupName());
            throw new TimeoutException2("Already terminated. Call initialize() first.");
        }

        checkRequest(request);

        // With a null callback, DownloadCallbackAdapter drops every progress and finish event.
        return startDownload(request, RequestType.DOWNLOAD_DATA, null);
    }

    @Override
    public synchronized boolean terminate() {
        if (this.engine == null) {
            DataLoaderLogger.getInstance().warnFormat(TAG, "Repetitive termination attempted for group[%s]. Ignored.", this.group.getGroupName());
            return false;
        }

        DataLoaderLogger.getInstance().debug(TAG, "Starting termination.");

        // Tasks are cancelled and awaited before the executor is shut down, so the shutdown only
        // has to drain what cancellation left.
        boolean result = engine.cancelAll(true);
        DataLoaderLogger.getInstance().debugFormat(TAG, "Tried cancelAllTasks. result=%b", result);

        ExecutorService executor = group.getExecutor();
        if (executor != null) {
            try {
                executor.shutdown();
                // If the 2000 ms wait runs out, result becomes false but termination still goes
                // ahead, and any tasks left on the pool may keep running.
                if (!executor.awaitTermination(
                        2000L,
                        TimeUnit.MILLISECONDS
                        )) {
                    // Pending tasks could not complete in time.
                    DataLoaderLogger.getInstance().warn(TAG, "Timed out while waiting for terminate to complete.");
                    result = false;
                }
            } catch (InterruptedException e) {
                DataLoaderLogger.getInstance().warn(TAG, "Thread got interrupted while waiting for terminate to complete.");
                DataLoaderLogger.getInstance().verboseFormat(TAG, "Thread got interrupted while waiting for terminate to complete. Details: %s", e.toString());
                result = false;
                // Restores the interrupt flag, which catching InterruptedException cleared, so
                // code further up the stack can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        } else {
            DataLoaderLogger.getInstance().verbose(TAG, "Thread pool was not created in this lifecycle of DataLoader.");
        }

        // Each setter returns the group, so one chained statement clears six components. This runs
        // even when cancelAll or the executor wait failed.
        this.group
                .setHttpCache(null).setConfigProvider(null).setConfigHolder(null)
                .setTaskRegistry(null).setResourceLoader(null)
                .setExecutor(null);
        this.engine = null;

        DataLoaderLogger.getInstance().infoFormat(TAG, "DataLoader[%s] terminated.", this.group.getGroupName());

        return result;
    }

    @Override
    public synchronized DataLoaderRequestBuilder newBuilder() {
        if (this.engine == null) {
            DataLoaderLogger.getInstance().errorFormat(TAG, "Trying to get current config on terminated DataLoader[%s].", this.group.getGroupName());
            throw new TimeoutException2("Already terminated. Call initialize() first.");
        }

        return new LoaderConfigImpl(this.engine.getConfig());
    }

    /**
     * The generic method to execute downloading.
     * @param request The {@link DataLoaderRequest} to download.
     * @param type Type of request.
     * @param callback Download callback.
     * @return {@link Future}
     */
    public final Future startDownload(
            @NonNull DataLoaderRequest request, @NonNull RequestType type, @Nullable DataLoaderListener callback) {
        try {
            // Builds a task factory from the request and creates a task of the given type. Any SDK
            // error from here onward is mapped by the catch blocks below.
            DownloadTask task = buildTask(request).createTask(type);

            RequestTag responseHandler = request.getRequestTag();
            DownloadCallbackAdapter callbackAdapter = new DownloadCallbackAdapter(request, callback);

            // A request without a tag starts the task untagged. Otherwise the tag is passed to
            // startWithTag.
            if (responseHandler == null) {
                task.start(callbackAdapter);
            } else {
                task.startWithTag(responseHandler, callbackAdapter);
            }

            DataLoaderLogger.getInstance().debugFormat(TAG, "Download started. request=%s type=%s", request, type);

            // The Future wraps the same task, so its cancel and get go straight to the running
            // download.
            return new DownloadFuture(task);
        } catch (ConfigError e) {
            DataLoaderLogger.getInstance().warn(TAG, "Cannot accept download request now.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Cannot accept download request now. Error: %s", e.getMessage());
            throw new TimeoutException2("Cannot accept download request now. Check getCause() for details.", e);
        } catch (InitError e) {
            DataLoaderLogger.getInstance().warn(TAG, "Invalid argument. ");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Invalid argument. Error: %s", e.getMessage());
            throw new NetworkException("Invalid argument. Check getCause() for details.", e);
        } catch (BaseSdkError e) {
            DataLoaderLogger.getInstance().warn(TAG, "Download failed.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Download failed. Error: %s", e.getMessage());
            throw new AuthException("Download failed. Check getCause() for details.", e);
        }
    }

    /**
     * Check the specified request has valid members.
     *
     * @param request The {@link DataLoaderRequest} to check.
     */
    public final void checkRequest(DataLoaderRequest request) {
        // The only check on the request is that it is non-null. Its fields are read later in
        // buildTask.
        if (request == null) {
            DataLoaderLogger.getInstance().error(TAG, "request is null.");
            throw new NetworkException("request is null.");
        }
    }

    /**
     * Check the specified request member, and callback.
     * @param request The {@link DataLoaderRequest} to check.
     * @param callback The {@link DataLoaderListener} to check.
     */
    public final void checkRequestAndCallback(@NonNull DataLoaderRequest request, @NonNull DataLoaderListener callback) {
        checkRequest(request);
        // A null callback is rejected here only for enqueue. submit deliberately passes null to
        // startDownload.
        if (callback == null) {
            DataLoaderLogger.getInstance().error(TAG, "callback is null.");
            throw new NetworkException("callback is null.");
        }
    }

    /**
     * Build a {@link TaskFactory} from a specified {@link DataLoaderRequest}.
     * @param request The {@link DataLoaderRequest} to build a task.
     * @return {@link TaskFactory}
     */
    public final TaskFactory buildTask(@NonNull DataLoaderRequest request) {
        // Copies the base URL (as a string), the domain and the resource name into a RequestSpec.
        RequestSpec requestSpec = new RequestSpec(request.getBaseUrl().toString(), request.getDomain(), request.getResourceName());

        // The legacy name is set only when the request has one, so an absent value leaves the
        // RequestSpec untouched.
        if (request.getLegacyName() != null) {
            requestSpec.setLegacyName(request.getLegacyName());
        }

        // The certificate URL goes to the engine's factory as a separate argument rather than
        // inside the spec.
        return this.engine.getFactory(requestSpec, request.getCertificateUrl());
    }

}
