package app.logs.upload;

import java.util.concurrent.TimeUnit;

import app.logging.interceptor.InterceptorType;
import app.logging.interceptor.LoggingInterceptorFactory;
import app.logs.common.AppInfo;
import app.logs.common.LogConfig;
import app.logs.util.UserAgent;
import app.net.HttpClient;
import app.net.NetworkSession;

public class RequestFactory {

    /**
     * The library name is fixed and its version comes from AppInfo. Only the application name,
     * application version and platform come from the config.
     */
    public String buildUserAgent(LogConfig config) {
        String libraryName = "Analytics";

        UserAgent.UserAgentBuilder userAgentBuilder =
                new UserAgent.UserAgentBuilder(libraryName, AppInfo.getLibraryVersion())
                        .setApplicationName(config.getApplicationName())
                        .setApplicationVersion(config.getApplicationVersion())
                        .setPlatform(config.getPlatform());

        return userAgentBuilder.build().toString();
    }

    public HttpClient createHttpClient(LogConfig config, NetworkSession session) {
        LoggingInterceptorFactory interceptorFactory = new LoggingInterceptorFactory();

        // The logging interceptors go in first, so a network interceptor from the config comes
        // later in the chain.
        HttpClient.HttpRequestBuilder httpRequestBuilder = new HttpClient.HttpRequestBuilder()
                .addInterceptor(interceptorFactory.create(InterceptorType.CALL))
                .addNetworkInterceptor(interceptorFactory.create(InterceptorType.NETWORK))
                .session(session);

        // The same timeout in seconds applies to connecting, reading and writing.
        httpRequestBuilder = httpRequestBuilder.connectTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
                .readTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
                .writeTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS);

        // With no proxy set, the builder keeps its own default.
        if (config.getProxy() != null) {
            httpRequestBuilder.proxy(config.getProxy());
        }

        if (config.getNetworkInterceptor() != null) {
            httpRequestBuilder.addNetworkInterceptor(config.getNetworkInterceptor());
        }

        return httpRequestBuilder.build();
    }
}
