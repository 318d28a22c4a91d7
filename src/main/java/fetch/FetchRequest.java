package fetch;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import core.CoreSingleton;
import remoteconfig.ConfigLoadResult;
import remoteconfig.ConfigLoadResult.ConfigFileState;
import remoteconfig.ConfigValidator;
import remoteconfig.FetchResult;
import remoteconfig.RemoteConfigSettings;
import remoteconfig.ResultCode;
import remoteconfig2.RemoteConfigLoader;
import retry.RetryPolicy;
import sdk.core.SdkCore;

/**
 * One fetch of a config file: a file within the cache time is used again; otherwise the data
 * loader downloads it (checked against its digest), with up to retryCount more tries. When every
 * try fails, the last file on disk is used, or the result has no config file.
 */
public class FetchRequest {

    public static final String TAG = "FetchRequest";

    /**
     * What a downloader hands to its requests.
     */
    public interface Callback {
        @NonNull
        RetryPolicy getRetryPolicy();

        @NonNull
        RemoteConfigLoader getDownloaderConfig();

        @NonNull
        RemoteConfigSettings getSettings();

        @NonNull
        ConfigValidator getValidator();
    }

    public final Callback callback;

    public FetchRequest(@NonNull Callback callback) {
        this.callback = callback;
    }

    @NonNull
    public FetchResult execute() {
        RetryPolicy policy = callback.getRetryPolicy();
        RemoteConfigSettings settings = callback.getSettings();

        File fresh = policy.getFreshFile();
        if (fresh != null) {
            return fromFile(ResultCode.SUCCESS, fresh);
        }

        RemoteConfigLoader loader = callback.getDownloaderConfig();
        String previous = readQuietly(policy.getLastFile());
        ResultCode failure = ResultCode.ERROR;
        for (int attempt = 0; attempt <= settings.getRetryCount(); attempt++) {
            try {
                synchronized (loader) {
                    if (loader.loader == null) {
                        loader.init(SdkCore.getInstance().getContext());
                    }
                }
                RemoteConfigLoader.ConfigResult result = loader.loadAsync().get(settings.getTimeout(), TimeUnit.SECONDS);
                String content = result.readText();
                if (content != null) {
                    policy.onFetched(result.getFile());
                    ConfigFileState state = content.equals(previous)
                            ? ConfigFileState.SAME_AS_PREVIOUS_CONFIG_FILE : ConfigFileState.NEW_CONFIG_FILE;
                    return new FetchResult(ResultCode.SUCCESS, new ConfigLoadResult(
                            state, result.getFile().getAbsolutePath(), callback.getValidator().validate(content)));
                }
            } catch (InterruptedException | CancellationException e) {
                CoreSingleton.getInstance().warn(TAG, "Config fetch canceled: " + e);
                failure = ResultCode.CANCEL;
                break;
            } catch (ExecutionException | TimeoutException | RuntimeException e) {
                CoreSingleton.getInstance().warn(TAG, "Config fetch failed: " + e);
            }
        }
        if (failure != ResultCode.CANCEL && settings.getRetryCount() > 0) {
            failure = ResultCode.RETRY_OVER;
        }

        File last = policy.getLastFile();
        if (last != null) {
            return fromFile(failure, last);
        }
        return new FetchResult(failure, new ConfigLoadResult(
                ConfigFileState.ABSENT_CONFIG_FILE, "", callback.getValidator().validateDefault()));
    }

    public final FetchResult fromFile(ResultCode code, File file) {
        String content = readQuietly(file);
        if (content == null) {
            return new FetchResult(code, new ConfigLoadResult(
                    ConfigFileState.ABSENT_CONFIG_FILE, "", callback.getValidator().validateDefault()));
        }
        return new FetchResult(code, new ConfigLoadResult(
                ConfigFileState.SAME_AS_PREVIOUS_CONFIG_FILE, file.getAbsolutePath(), callback.getValidator().validate(content)));
    }

    public static String readQuietly(File file) {
        if (file == null) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
