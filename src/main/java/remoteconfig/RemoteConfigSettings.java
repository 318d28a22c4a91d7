/*
 * Holds the settings for one remote config download as public mutable fields, with fluent setters
 * that return this for chaining. DownloaderBase.initialize works on a clone, so later setter calls
 * on the caller's object do not reach a downloader already created.
 */
package remoteconfig;

import androidx.annotation.NonNull;

import core.CoreSingleton;

import java.net.URL;

public class RemoteConfigSettings implements Cloneable {

    /**
     * Log Tag.
     */
    public static final String TAG = RemoteConfigSettings.class.getSimpleName();

    /**
     * Entity ID.
     */
    public String entityId = null;

    /**
     * Config file name.
     */
    public String resourceName = null;

    /**
     * Base URL.
     */
    public URL baseUrl = null;

    /**
     * Certificate URL.
     */
    public URL certificateUrl = null;

    /**
     * App name.
     */
    public String appName = null;

    /**
     * App version.
     */
    public String appVersion = null;

    /**
     * Connection timeout.
     */
    public int timeout = 30;

    /**
     * Retry count.
     */
    public int retryCount = 0;

    /**
     * Cache expiration.
     */
    public int cacheExpiration = 600;

    //
    // Public Methods
    //
    @Override
    public RemoteConfigSettings clone() {
        try {
            // Object.clone copies field by field, so the clone shares the same String and URL
            // objects; on failure the error is logged and null is returned.
            return (RemoteConfigSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            CoreSingleton.getInstance().error(TAG, e.getLocalizedMessage(), e);
            return null;
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public URL getBaseUrl() {
        return baseUrl;
    }

    public URL getCertificateUrl() {
        return certificateUrl;
    }

    /**
     * Entity ID and resource name form the key "entityId/resourceName" in RemoteConfigClient, so
     * settings with an equal pair share one downloader even if their other fields differ.
     */
    public String getEntityId() {
        return entityId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getCacheExpiration() {
        return cacheExpiration;
    }

    public String getResourceName() {
        return resourceName;
    }

    /**
     * A value of 0 or less is replaced with 30 by DownloaderBase.initialize on its clone, and the
     * result is passed as the loader's timeout.
     */
    public int getTimeout() {
        return timeout;
    }

    @NonNull
    public RemoteConfigSettings setAppName(@NonNull String appName) {
        this.appName = appName;
        return this;
    }

    @NonNull
    public RemoteConfigSettings setAppVersion(@NonNull String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    @NonNull
    public RemoteConfigSettings setBaseUrl(@NonNull URL baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    @NonNull
    public RemoteConfigSettings setCertificateUrl(@NonNull URL certificateUrl) {
        this.certificateUrl = certificateUrl;
        return this;
    }

    @NonNull
    public RemoteConfigSettings setEntityId(@NonNull String entityId) {
        this.entityId = entityId;
        return this;
    }

    @NonNull
    public RemoteConfigSettings setRetryCount(int retryCount) {
        // No range check here; DownloaderBase.initialize raises a negative count to 0.
        this.retryCount = retryCount;
        return this;
    }

    @NonNull
    public RemoteConfigSettings setCacheExpiration(int cacheExpiration) {
        // A value of 0 or less becomes 600 at initialization; the result feeds the RetryPolicy
        // built in ConfigDownloader.applySettings.
        this.cacheExpiration = cacheExpiration;
        return this;
    }

    @NonNull
    public RemoteConfigSettings setResourceName(@NonNull String resourceName) {
        this.resourceName = resourceName;
        return this;
    }

    @NonNull
    public RemoteConfigSettings setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
