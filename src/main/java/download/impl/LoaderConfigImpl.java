/*
 * Builder view over one DownloadConfig. Each setter writes straight into the wrapped config,
 * returns this for chaining, and turns an InitError into a logged NetworkException. The setter
 * names map to differently named config fields: domain to appId, resource name to appName, base
 * URL to appVersion, options to cacheUpdateCheckPolicy, certificate URL to downloadDirPath, and
 * timeout to httpTimeoutSec. build returns the same object, so every change is already in the
 * config before build is called.
 */
package download.impl;

import app.logging.interceptor.ErrorPolicy;

import dataloader.DataLoaderLogger;
import dataloader.DataLoaderRequestBuilder;

import error.NetworkException;

import app.loader.DownloadConfig;

import app.error3.InitError;

public class LoaderConfigImpl implements DataLoaderRequestBuilder {
    public static final String TAG = "e";

    /**
     * Held by reference. When newBuilder creates this builder, it wraps whatever
     * engine.getConfig() returned.
     */
    public final DownloadConfig config;

    public LoaderConfigImpl(DownloadConfig config) {
        this.config = config;
    }

    @Override
    public DataLoaderRequestBuilder setDomain(String domain) {
        try {
            this.config.setAppId(domain);
            return this;
        } catch (InitError e) {
            DataLoaderLogger.getInstance().error(TAG, "Failed to set appId.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to set appId. Error: %s", e.getMessage());
            throw new NetworkException("Failed to set appId.", e);
        }
    }

    @Override
    public DataLoaderRequestBuilder setResourceName(String name) {
        try {
            this.config.setAppName(name);
            return this;
        } catch (InitError e) {
            DataLoaderLogger.getInstance().error(TAG, "Failed to set appName.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to set appName. Error: %s", e.getMessage());
            throw new NetworkException("Failed to set appName.", e);
        }
    }

    @Override
    public DataLoaderRequestBuilder setBaseUrl(String url) {
        try {
            // The URL argument is stored in the config's appVersion field.
            this.config.setAppVersion(url);
            return this;
        } catch (InitError e) {
            DataLoaderLogger.getInstance().error(TAG, "Failed to set appVersion.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to set appVersion. Error: %s", e.getMessage());
            throw new NetworkException("Failed to set appVersion.", e);
        }
    }

    @Override
    public DataLoaderRequestBuilder setOptions(ErrorPolicy options) {
        try {
            // The ErrorPolicy argument is stored as the config's cache update check policy.
            this.config.setCacheUpdateCheckPolicy(options);
            return this;
        } catch (InitError e) {
            DataLoaderLogger.getInstance().error(TAG, "Failed to set cacheUpdateCheckPolicy.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to set cacheUpdateCheckPolicy. Error: %s", e.getMessage());
            throw new NetworkException("Failed to set cacheUpdateCheckPolicy.", e);
        }
    }

    @Override
    public DataLoaderRequestBuilder setCertificateUrl(String certificateUrl) {
        try {
            // The certificate URL argument is stored as the config's download directory path.
            this.config.setDownloadDirPath(certificateUrl);
            return this;
        } catch (InitError e) {
            DataLoaderLogger.getInstance().error(TAG, "Failed to set downloadDirPath.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to set downloadDirPath. Error: %s", e.getMessage());
            throw new NetworkException("Failed to set downloadDirPath.", e);
        }
    }

    @Override
    public DataLoaderRequestBuilder setTimeout(int timeout) {
        try {
            // Stored as httpTimeoutSec without conversion, so the value is taken as seconds.
            this.config.setHttpTimeoutSec(timeout);
            return this;
        } catch (InitError e) {
            DataLoaderLogger.getInstance().error(TAG, "Failed to set httpTimeoutSec.");
            DataLoaderLogger.getInstance().debugFormat(TAG, "Failed to set httpTimeoutSec. Error: %s", e.getMessage());
            throw new NetworkException("Failed to set httpTimeoutSec.", e);
        }
    }

    @Override
    public DownloadConfig build() {
        // Returns the wrapped object, not a copy, so later setter calls on this builder keep
        // changing the config already handed out.
        return this.config;
    }

    @Override
    public String getName() {
        return this.config.getName();
    }

    @Override
    public String toString() {
        // Uses the runtime class's simple name, so a subclass prints its own name.
        return this.getClass().getSimpleName() + ": LoaderConfig=" + this.config.toString();
    }
}
