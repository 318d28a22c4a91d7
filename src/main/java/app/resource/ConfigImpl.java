package app.resource;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.net.Proxy;

import app.error3.InitError;
import app.info.StringUtils;
import app.loader.DownloadConfig;
import app.logging.interceptor.ErrorPolicy;
import app.sort.DownloadDirs;
import okhttp3.Interceptor;

/**
 * A loader group's settings. Without a download dir set, files go under the app's files dir.
 */
public class ConfigImpl implements DownloadConfig {

    public final String groupName;
    public String cachePath;
    public String appId;
    public String appName;
    public String appVersion;
    public ErrorPolicy cacheUpdateCheckPolicy = ErrorPolicy.ABORT_ON_ERROR;
    public int httpTimeoutSec = 30;

    public ConfigImpl(Context context, String groupName) {
        this.groupName = groupName;
        this.cachePath = new File(DownloadDirs.getRoot(context), groupName).getAbsolutePath();
    }

    public ConfigImpl(ConfigImpl copyFrom) {
        this.groupName = copyFrom.groupName;
        this.cachePath = copyFrom.cachePath;
        this.appId = copyFrom.appId;
        this.appName = copyFrom.appName;
        this.appVersion = copyFrom.appVersion;
        this.cacheUpdateCheckPolicy = copyFrom.cacheUpdateCheckPolicy;
        this.httpTimeoutSec = copyFrom.httpTimeoutSec;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getName() {
        return groupName;
    }

    @Override
    public String getCachePath() {
        return cachePath;
    }

    @Override
    public int getTimeoutSeconds() {
        return httpTimeoutSec;
    }

    @Override
    public Proxy getProxy() {
        return null;
    }

    @Override
    public Interceptor getNetworkInterceptor() {
        return null;
    }

    @Override
    public String getApplicationName() {
        return appName;
    }

    @Override
    public String getApplicationVersion() {
        return appVersion;
    }

    @Override
    public String getPlatformInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public void setCacheUpdateCheckPolicy(ErrorPolicy policy) {
        this.cacheUpdateCheckPolicy = policy;
    }

    @Override
    public void setDownloadDirPath(String path) {
        if (StringUtils.isNullOrEmpty(path)) {
            throw new InitError("downloadDirPath cannot be null or empty.");
        }
        this.cachePath = path;
    }

    @Override
    public void setHttpTimeoutSec(int seconds) {
        if (seconds <= 0) {
            throw new InitError("httpTimeoutSec must be positive.");
        }
        this.httpTimeoutSec = seconds;
    }

    @Override
    public String toString() {
        return "ConfigImpl{group=" + groupName + ", cachePath=" + cachePath + ", appId=" + appId + "}";
    }
}
