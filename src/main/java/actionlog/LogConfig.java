/*
 * Mutable settings for one action logger. Its setters return this so calls can be chained, and
 * ActionLogClient reads getUserIdentifier as the session key. The copy constructor duplicates
 * every setting. resolveSink derives the authentication header lazily and caches it in
 * resolvedSink, so the first successful resolution fixes the header for later calls.
 */
package actionlog;

import androidx.annotation.NonNull;

import app.auth.ApiKeyHeader;
import app.auth.AuthHeader;
import metadata.UploadPolicy;

public class LogConfig {

    public String appId;
    /**
     * An explicitly supplied header; resolveSink prefers it over one built from appId.
     */
    public AuthHeader sink;

    public String sdkKey;
    public String appVersion;
    public String userIdentifier;
    public String deviceGroup;
    public String sessionToken;
    public String deviceType;
    /**
     * Defaults to 0 when never set, because the field is a primitive.
     */
    public int batchSize;
    public int retryCount;
    public String region;
    public String tag;
    public String category;
    /**
     * Null means no override was given. Because setAutoUploadOverride takes a primitive, the field
     * cannot be set back to null through that setter.
     */
    public Boolean autoUploadOverride = null;

    /**
     * Cache filled by resolveSink; once non-null it wins over any later change to sink or appId.
     */
    public AuthHeader resolvedSink;
    public Boolean defaultUpload = false;
    /**
     * Defaults to LATEST, which keeps the NonNull getter from returning null on a fresh instance.
     */
    public UploadPolicy uploadPolicy = UploadPolicy.LATEST;

    public LogConfig() { }

    /**
     * Calling other.resolveSink() here also fills the source object's cache, so copying can mutate
     * the original.
     */
    public LogConfig(LogConfig other) {
        appId = other.getAppId();
        sink = other.getSink();

        sdkKey = other.getSdkKey();
        appVersion = other.getAppVersion();
        userIdentifier = other.getUserIdentifier();
        deviceGroup = other.getDeviceGroup();
        sessionToken = other.getSessionToken();
        deviceType = other.getDeviceType();
        batchSize = other.getBatchSize();
        retryCount = other.getRetryCount();
        region = other.getRegion();
        tag = other.getTag();
        category = other.getCategory();
        resolvedSink = other.resolveSink();
        autoUploadOverride = other.autoUploadOverride;
        defaultUpload = other.defaultUpload;
        uploadPolicy = other.uploadPolicy;
    }

    public LogConfig setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    public LogConfig setDeviceGroup(String deviceGroup) {
        this.deviceGroup = deviceGroup;
        return this;
    }

    /**
     * Resolution order is cached value, then explicit sink, then an ApiKeyHeader built from appId.
     * For example, with sink null and appId "x", the first call caches ApiKeyHeader("x"), and a
     * later setSink has no effect. When both are null the result is null and nothing is cached, so
     * a later call can still succeed.
     */
    public AuthHeader resolveSink() {
        if (resolvedSink != null) return resolvedSink;
        if (sink != null) {
            resolvedSink = sink;
            return resolvedSink;
        }

        if (appId != null) {
            resolvedSink = new ApiKeyHeader(appId);
            return resolvedSink;
        }
        return null;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public AuthHeader getSink() {
        return sink;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Autoboxes the primitive field, so the result is never null and is 0 when unset.
     */
    public Integer getBatchSize() {
        return batchSize;
    }

    public String getCategory() {
        return category;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Also autoboxed from a primitive; the result is never null.
     */
    public Integer getRetryCount() {
        return retryCount;
    }

    public @NonNull UploadPolicy getUploadPolicy() {
        return uploadPolicy;
    }

    public String getDeviceGroup() {
        return deviceGroup;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public Boolean getDefaultUpload() {
        return defaultUpload;
    }

    public Boolean getAutoUploadOverride() {
        return autoUploadOverride;
    }

    public LogConfig setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
        return this;
    }

    public LogConfig setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
        return this;
    }

    public LogConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public LogConfig setSink(AuthHeader sink) {
        this.sink = sink;
        return this;
    }

    public LogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public LogConfig setCategory(String category) {
        this.category = category;
        return this;
    }

    public LogConfig setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public LogConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public LogConfig setAutoUploadOverride(boolean value) {
        autoUploadOverride = value;
        return this;
    }
}
