/*
 * Runs config fetches once DownloaderBase.initialize has stored settings and called applySettings.
 * Each fetch is submitted as a FetchTask wrapping a FetchRequest that calls back into this
 * instance. The single-thread executor runs the submitted fetches one at a time, in submission
 * order.
 */
package remoteconfig;

import androidx.annotation.NonNull;

import app.util4.Checks;
import remoteconfig2.RemoteConfigLoader;
import retry.RetryPolicy;
import fetch.FetchRequest;
import fetch.FetchTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ConfigDownloader extends DownloaderBase implements ConfigFetcher, FetchRequest.Callback {

    /**
     * Log tag.
     */
    public static final String TAG = ConfigFetcher.class.getSimpleName();

    /**
     * Log prefix when logging.
     */
    public String logPrefix = TAG + "[unknown]: ";

    /**
     * Executor.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /**
     * Retry policy.
     */
    public RetryPolicy retryPolicy = null;

    //
    // Public Methods
    //

    /**
     * Return retry policy.
     *
     * @return Retry policy.
     */
    @NonNull
    @Override
    public RetryPolicy getRetryPolicy() {
        // Assigned by applySettings, which initialize calls last; null before that.
        return retryPolicy;
    }

    @NonNull
    @Override
    public RemoteConfigLoader getDownloaderConfig() {
        return downloaderConfig;
    }

    @NonNull
    @Override
    public RemoteConfigSettings getSettings() {
        return settings;
    }

    /**
     * Actually start to download config data.
     *
     * @return Download result future.
     */
    @Override
    @NonNull
    public synchronized Future<FetchResult> fetch() {
        // Fetching before initialize throws, since settings are still null.
        Checks.checkState(isInitialized(), logPrefix + "RemoteConfigDownloader instance not initialized");
        return executor.submit(new FetchTask(new FetchRequest(this)));
    }

    @NonNull
    @Override
    public ConfigValidator getValidator() {
        return validator;
    }

    /**
     * Apply settings to configure this instance.
     */
    @Override
    public synchronized void applySettings() {
        retryPolicy = new RetryPolicy(super.settings.getCacheExpiration());
        // This logPrefix field hides DownloaderBase.logPrefix, so it is independent of the
        // directory string initialize stores there; entity "e" and resource "r" give the tag
        // followed by "[e.r]: ".
        this.logPrefix = String.format("%s[%s.%s]: ", TAG, super.settings.getEntityId(), super.settings.getResourceName());
    }

    public final boolean isInitialized() {
        return super.settings != null;
    }
    
}
