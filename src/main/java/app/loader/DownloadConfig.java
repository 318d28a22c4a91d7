package app.loader;

import java.net.Proxy;

import app.logging.interceptor.ErrorPolicy;
import okhttp3.Interceptor;

/**
 * Settings of one loader group. The setters throw InitError for a value they refuse.
 */
public interface DownloadConfig {

    String getGroupName();

    String getName();

    String getCachePath();

    int getTimeoutSeconds();

    Proxy getProxy();

    Interceptor getNetworkInterceptor();

    String getApplicationName();

    String getApplicationVersion();

    String getPlatformInfo();

    void setAppId(String appId);

    void setAppName(String appName);

    void setAppVersion(String appVersion);

    void setCacheUpdateCheckPolicy(ErrorPolicy policy);

    void setDownloadDirPath(String path);

    void setHttpTimeoutSec(int seconds);
}
