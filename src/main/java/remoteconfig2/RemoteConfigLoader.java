/*
 * Fetches a remote configuration through a shared data loader. A LoaderConfig holds the app and
 * endpoint settings. init obtains the loader for the app id from the pool and installs a default
 * request builder built from that config. After that, loadAsync submits a request and wraps the
 * pending result in a ConfigFuture whose get returns a ConfigResult. init must run before
 * loadAsync, terminate or configure, because loader stays null until then. applyLogLevel copies
 * the core log level onto the loader's logging.
 */
package remoteconfig2;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.logging.DefaultLogger;
import app.logging.LogLevel;
import core.CoreSingleton;
import dataloader.DataLoaderLogger;
import dataloader.DataLoaderPool;
import dataloader.DataLoaderRequest;
import dataloader.DataLoaderRequestBuilder;
import dataloader.DataLoaderResult;
import dataloader.DataLoaderService;
import error.AuthException;

public class RemoteConfigLoader {

    /**
     * Assigned only in init; the synchronized methods read and write it under this object's lock.
     */
    public DataLoaderService loader = null;
    public final LoaderConfig config;

    public RemoteConfigLoader(@NonNull LoaderConfig loaderConfig) {
        config = loaderConfig;
    }

    /**
     * Represents a result of remote configuration fetching
     */
    public static class ConfigResult {

        public static final String TAG = "a$c";
        public final DataLoaderResult result;

        /**
         * The wrapped result may be null; readText and getFile both check for this and log a
         * warning instead of throwing.
         */
        public ConfigResult(DataLoaderResult loaderResult) {
            result = loaderResult;
        }

        /**
         * Reads the loaded remote configuration.
         *
         * @return config contents or <b>null</b> if failed
         */
        public String readText() {
            if (result == null) {
                CoreSingleton.getInstance().warn(TAG, "Failed to access remote config file. Could not get download results from DataLoader(Quiver)");
                return null;
            }
            try {
                // An AuthException from the result is logged as an error and reported as null, so
                // callers get null for every failure.
                return result.getContentType();
            } catch (AuthException e) {
                CoreSingleton.getInstance().error(TAG, "Failed to access remote config file.", e);
                return null;
            }
        }

        /**
         * Gets the loaded remote configuration file.
         *
         * @return config file or <b>null</b> if there is no result
         */
        public File getFile() {
            if (result == null) {
                CoreSingleton.getInstance().warn(TAG, "Failed to access remote config file. Could not get download results from DataLoader(Quiver)");
                return null;
            }
            // Only a null result is checked here; otherwise the result's own file is returned as
            // is.
            return result.getFile();
        }
    }

    /**
     * Settings start as null with a zero timeout. Each setter assigns one field and returns this,
     * so a config is built by chaining. Fields are public and are read at call time by loadAsync
     * and configure.
     */
    public static class LoaderConfig {
        public String appId = null;
        public String appKey = null;
        public String model = null;
        public String version = null;
        public String region = null;
        public String name = null;
        public URL serverUrl = null;
        public URL fallbackUrl = null;
        public int timeoutMs = 0;

        public String getModel() { return model; }
        public String getVersion() { return version; }
        public URL getServerUrl() { return serverUrl; }
        public URL getFallbackUrl() { return fallbackUrl; }
        public String getRegion() { return region; }
        public String getAppId() { return appId; }
        public String getAppKey() { return appKey; }
        public String getName() { return name; }
        public int getTimeoutMs() { return timeoutMs; }

        @NonNull
        public LoaderConfig setModel(@NonNull String model) {
            this.model = model;
            return this;
        }

        @NonNull
        public LoaderConfig setVersion(@NonNull String version) {
            this.version = version;
            return this;
        }

        @NonNull
        public LoaderConfig setServerUrl(@NonNull URL serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        @NonNull
        public LoaderConfig setFallbackUrl(@NonNull URL fallbackUrl) {
            this.fallbackUrl = fallbackUrl;
            return this;
        }

        @NonNull
        public LoaderConfig setRegion(@NonNull String region) {
            this.region = region;
            return this;
        }

        @NonNull
        public LoaderConfig setAppId(@NonNull String appId) {
            this.appId = appId;
            return this;
        }

        @NonNull
        public LoaderConfig setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        @NonNull
        public LoaderConfig setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        @NonNull
        public LoaderConfig setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }
    }

    /**
     * Presents a Future of the raw loader result as a Future of ConfigResult; cancel, isCancelled
     * and isDone delegate unchanged.
     */
    public static class ConfigFuture implements Future<ConfigResult> {
        public final Future<DataLoaderResult> future;

        public ConfigFuture(@NonNull Future<DataLoaderResult> resultFuture) {
            future = resultFuture;
        }

        @NonNull
        @Override
        public ConfigResult get() throws InterruptedException, ExecutionException {
            // Each get wraps the result in a new ConfigResult, so a null loader result still
            // yields a non-null ConfigResult whose readers return null.
            return new ConfigResult(future.get());
        }

        @NonNull
        @Override
        public ConfigResult get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            // Timeout, interruption and execution exceptions from the wrapped future propagate
            // unchanged.
            return new ConfigResult(future.get(timeout, unit));
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        @Override
        public boolean isDone() {
            return future.isDone();
        }
    }

    /**
     * Maps each level to the same-named LogLevel. Any other LogLevel constant falls through to
     * SILENT.
     */
    @NonNull
    public static LogLevel toLogLevel(@NonNull LogLevel logLevel) {
        switch (logLevel) {
            case VERBOSE:
                return LogLevel.VERBOSE;
            case DEBUG:
                return LogLevel.DEBUG;
            case INFO:
                return LogLevel.INFO;
            case WARN:
                return LogLevel.WARN;
            case ERROR:
                return LogLevel.ERROR;
            default:
                return LogLevel.SILENT;
        }
    }

    /**
     * Reads the core log level, maps it through toLogLevel and applies the same mapped level to
     * both the default logger and the data loader logger.
     */
    public static void applyLogLevel() {
        final LogLevel logLevel = CoreSingleton.getInstance().getLogLevel();
        LogLevel loaderLogLevel = toLogLevel(logLevel);
        DefaultLogger.getInstance().setLevel(loaderLogLevel);
        DataLoaderLogger.getInstance().setLevel(loaderLogLevel);
    }

    /**
     * Loads remote configuration from endpoints specified.
     *
     * @return A future that represents a result of remote configuration fetching
     */
    @NonNull
    public synchronized Future<ConfigResult> loadAsync() {
        // load async from endpoint
        final DataLoaderRequest request = new DataLoaderRequest(config.getServerUrl(), config.getAppKey(), config.getName(), config.getFallbackUrl());
        // The request carries the server URL, app key, name and fallback URL read from config at
        // call time. Since loader is null until init, calling this first throws
        // NullPointerException.
        return new ConfigFuture(loader.submit(request));
    }

    public synchronized void init(@NonNull Context context) {
        // create data loader
        loader = DataLoaderPool.getInstance().getDataLoader(config.getAppId());
        // initialize if needed
        if (loader.isTerminated()) {
            loader.isSupported(context);
        }
        // configure data loader after it is initialized
        configure(config);
    }

    public synchronized boolean terminate() {
        // Returns the loader's own result. The field keeps its reference afterwards, and a later
        // init replaces it with whatever the pool returns.
        return loader.terminate();
    }

    /**
     * Not synchronized itself: init calls it while holding the lock, but a direct call runs
     * without it. The builder values come from the argument, not necessarily from this instance's
     * own config.
     */
    public final void configure(@NonNull LoaderConfig loaderConfig) {
        final DataLoaderRequestBuilder builder = loader.newBuilder()
                .setDomain(loaderConfig.getAppKey())
                .setResourceName(loaderConfig.getModel())
                .setBaseUrl(loaderConfig.getVersion())
                .setCertificateUrl(loaderConfig.getRegion())
                .setTimeout(loaderConfig.getTimeoutMs());
        loader.setDefaultBuilder(builder);
    }
}
