package app.logs.common;

import java.net.Proxy;

import okhttp3.Interceptor;

/** Where and how the logs of one tag are uploaded. */
public class LogConfig {

    public enum UploaderVersion { V1, V2 }

    public String tag;
    public String url;
    public UploaderVersion uploaderVersion = UploaderVersion.V2;
    public String applicationName;
    public String applicationVersion;
    public String platform = "Android";
    public int timeoutSeconds = 30;
    public Proxy proxy;
    public Interceptor networkInterceptor;

    public String getTag() {
        return tag;
    }

    public LogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public LogConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public UploaderVersion getUploaderVersion() {
        return uploaderVersion;
    }

    public LogConfig setUploaderVersion(UploaderVersion uploaderVersion) {
        this.uploaderVersion = uploaderVersion;
        return this;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public LogConfig setApplicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public LogConfig setApplicationVersion(String applicationVersion) {
        this.applicationVersion = applicationVersion;
        return this;
    }

    public String getPlatform() {
        return platform;
    }

    public LogConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public LogConfig setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public LogConfig setProxy(Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    public Interceptor getNetworkInterceptor() {
        return networkInterceptor;
    }

    public LogConfig setNetworkInterceptor(Interceptor networkInterceptor) {
        this.networkInterceptor = networkInterceptor;
        return this;
    }
}
