/*
 * Builds the User-Agent string and the OkHttp client used for log uploads, both from a LogConfig.
 * The user agent combines a fixed library name and the library version with the application name,
 * application version and platform from the config. The client shares the connection pool it is
 * given, logs at both the call and the network level, and applies the config's timeout, proxy and
 * extra network interceptor.
 */
package app.logs.upload;

import java.util.concurrent.TimeUnit;

import app.logging.interceptor.InterceptorType;
import app.logging.interceptor.LoggingInterceptorFactory;
import app.info.AppInfo;
import app.logs.common.LogConfig;
import app.logs.util.UserAgent;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class RequestFactory {

    public String buildUserAgent(LogConfig config) {
        String libraryName = "Analytics";

        UserAgent.UserAgentBuilder userAgentBuilder =
                new UserAgent.UserAgentBuilder(libraryName, AppInfo.getLibraryVersion())
                        .setApplicationName(config.getApplicationName())
                        .setApplicationVersion(config.getApplicationVersion())
                        .setPlatform(config.getPlatform());

        return userAgentBuilder.build().toString();
    }

    /**
     * A config timeout of 30 gives three separate limits of 30 seconds each, one for connecting,
     * one for reading and one for writing, not one total.
     */
    public OkHttpClient createHttpClient(LogConfig config, ConnectionPool connectionPool) {
        LoggingInterceptorFactory interceptorFactory = new LoggingInterceptorFactory();

        OkHttpClient.Builder httpRequestBuilder = new OkHttpClient.Builder()
                .addInterceptor(interceptorFactory.create(InterceptorType.CALL))
                .addNetworkInterceptor(interceptorFactory.create(InterceptorType.NETWORK))
                .connectionPool(connectionPool);

        httpRequestBuilder = httpRequestBuilder.connectTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
                .readTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
                .writeTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS);

        if (config.getProxy() != null) {
            httpRequestBuilder.proxy(config.getProxy());
        }

        // OkHttp runs network interceptors in the order they were added, so the NETWORK logging
        // interceptor sees each request before this one and does not see changes this one makes.
        if (config.getNetworkInterceptor() != null) {
            httpRequestBuilder.addNetworkInterceptor(config.getNetworkInterceptor());
        }

        return httpRequestBuilder.build();
    }
}
