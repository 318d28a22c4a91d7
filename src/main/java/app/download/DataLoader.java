/*
 * Sends blocking HTTP requests through OkHttp, with logging, timeouts, an optional proxy and
 * optional network interceptors set up once in the constructor. The configured
 * OkHttpClient.Builder is kept unbuilt. Each fetch sets the cache to use on it, then builds a
 * fresh client and Call under the lock. It records that Call so cancel() on another thread can
 * abort it. fetch uses the Cache given to the constructor, and fetchWithoutClient uses none.
 */
package app.download;

import java.util.concurrent.TimeUnit;

import dataloader.DataLoaderVersion;
import app.logging.interceptor.InterceptorType;
import app.logging.interceptor.LoggingInterceptorFactory;
import app.loader.DownloadConfig;
import app.logs.util.UserAgent.UserAgentBuilder;
import app.net.RequestTag;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class DataLoader {
    /**
     * fetchWith changes this builder on every request, so it reads and changes it only inside the
     * lock.
     */
    public final OkHttpClient.Builder httpClient;
    public final Object lock = new Object();

    public String userAgent;
    /**
     * Each request overwrites this, so cancel() reaches only the most recently created call.
     */
    public Call call;
    public final Cache client;

    public DataLoader(DownloadConfig config,
                      ConnectionPool authClient,
                      Cache forcedClient,
                      Interceptor cacheInterceptor)
    {
        this.client = forcedClient;

        final LoggingInterceptorFactory loggerFactory = new LoggingInterceptorFactory();
        // All three timeouts share one configured number of seconds. Network interceptors run in
        // the order added: the logging one, then the cache interceptor, then the config's own.
        final OkHttpClient.Builder requestBuilder = new OkHttpClient.Builder()
            .addInterceptor(loggerFactory.create(InterceptorType.CALL))
            .addNetworkInterceptor(loggerFactory.create(InterceptorType.NETWORK))
            .connectionPool(authClient)
            .connectTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
            .readTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS)
            .writeTimeout(config.getTimeoutSeconds(), TimeUnit.SECONDS);

        if (config.getProxy() != null) {
            requestBuilder.proxy(config.getProxy());
        }

        if (cacheInterceptor != null) {
            requestBuilder.addNetworkInterceptor(cacheInterceptor);
        }

        if (config.getNetworkInterceptor() != null) {
            requestBuilder.addNetworkInterceptor(config.getNetworkInterceptor());
        }

        this.httpClient = requestBuilder;
        this.userAgent = buildUserAgent(config);
    }

    public final String buildUserAgent(DownloadConfig config)
    {
        final UserAgentBuilder builder = new UserAgentBuilder("DataLoader", DataLoaderVersion.getVersion());
        return builder.setApplicationName(config.getApplicationName())
                      .setApplicationVersion(config.getApplicationVersion())
                      .setPlatform(config.getPlatformInfo())
                      .build()
                      .toString();
    }

    public Response fetch(String url, RequestTag tag, CacheControl control) throws IOException {
        return fetchWith(url, tag, control, this.client);
    }

    public final Response fetchWith(String url, RequestTag tag, CacheControl control, Cache netClient) throws IOException {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        // Stored under the RequestTag class key, so interceptors can read it back with
        // tag(RequestTag.class).
        if (tag != null) {
            requestBuilder.tag(RequestTag.class, tag);
        }

        requestBuilder.header("User-Agent", userAgent);

        if (control != null) {
            requestBuilder.cacheControl(control);
        }

        final Call newCall;
        // Setting the cache and building must happen together, or another thread could swap the
        // cache on the shared builder between the two steps.
        synchronized (lock) {
            newCall = call = httpClient.cache(netClient)
                             .build()
                             .newCall(requestBuilder.build());
        }

        // Executed outside the lock, so a long request blocks neither cancel() nor other fetches.
        return newCall.execute();
    }


    public void cancel() {
        synchronized(lock) {
            if (call != null) {
                call.cancel();
            }
        }
    }

    public Response fetchWithoutClient(String url, RequestTag tag, CacheControl control) throws IOException {
        // The null cache also clears any cache an earlier fetch left on the shared builder.
        return fetchWith(url, tag, control, null);
    }
}
