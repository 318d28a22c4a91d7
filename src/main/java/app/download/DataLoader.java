package app.download;

import java.util.concurrent.TimeUnit;

import dataloader.DataLoaderVersion;
import app.logging.interceptor.InterceptorType;
import app.logging.interceptor.LoggingInterceptorFactory;
import app.net.b0_2;
import app.net.c_2;
import app.net.d_2;
import app.net.e_2;
import app.net.k_2;
import app.net.t_2;
import app.net.v_2;
import app.net.x_2;
import app.net.z_2;
import task.DownloadConfig;
import useragent.UserAgent.UserAgentBuilder;

public class DataLoader {
    public final x_2.a_2 httpClient;
    public final Object lock = new Object();

    public String userAgent;
    public e_2 call;
    public final c_2 client;

    public DataLoader(DownloadConfig config,
                      k_2 authClient,
                      c_2 forcedClient,
                      v_2 cacheInterceptor)
    {
        this.client = forcedClient;

        final LoggingInterceptorFactory loggerFactory = new LoggingInterceptorFactory();
        // The same config timeout, in seconds, is passed to all three timeout settings.
        final x_2.a_2 requestBuilder = new x_2.a_2()
            .a(loggerFactory.create(InterceptorType.CALL))
            .b(loggerFactory.create(InterceptorType.NETWORK))
            .f(authClient)
            .e(config.getTimeoutSeconds(), TimeUnit.SECONDS)
            .L(config.getTimeoutSeconds(), TimeUnit.SECONDS)
            .M(config.getTimeoutSeconds(), TimeUnit.SECONDS);

        // A proxy is set only when the config supplies one.
        if (config.getProxy() != null) {
            requestBuilder.K(config.getProxy());
        }

        if (cacheInterceptor != null) {
            requestBuilder.b(cacheInterceptor);
        }

        if (config.getNetworkInterceptor() != null) {
            requestBuilder.b(config.getNetworkInterceptor());
        }

        // The builder itself is kept, and each fetch derives its call from it.
        this.httpClient = requestBuilder;
        // Built once here; every request sends this value as its User-Agent header.
        this.userAgent = buildUserAgent(config);
    }

    public final String buildUserAgent(DownloadConfig config)
    {
        final UserAgentBuilder builder = new UserAgentBuilder("DataLoader", DataLoaderVersion.getVersion());
        return builder.withApplicationName(config.getApplicationName())
                      .withApplicationVersion(config.getApplicationVersion())
                      .withPlatformInfo(config.getPlatformInfo())
                      .build()
                      .toString();
    }

    public b0_2 fetch(String url, t_2 tag, d_2 control) {
        return fetchWith(url, tag, control, this.client);
    }

    public final b0_2 fetchWith(String url, t_2 tag, d_2 control, c_2 netClient) {
        final z_2.a_2 requestBuilder = new z_2.a_2();
        requestBuilder.l(url);

        if (tag != null) {
            requestBuilder.g(tag);
        }

        requestBuilder.f("User-Agent", userAgent);

        if (control != null) {
            requestBuilder.c(control);
        }

        final e_2 newCall;
        // The call is stored under the lock so cancel() always sees the latest one. It then runs
        // outside the lock, so cancel() can take the lock while it is in progress.
        synchronized (lock) {
            newCall = call = httpClient.d(netClient)
                             .c()
                             .D(requestBuilder.b());
        }

        return newCall.d();
    }


    /**
     * Cancels only the most recently created call. Before the first fetch this does nothing.
     */
    public void cancel() {
        synchronized(lock) {
            if (call != null) {
                call.cancel();
            }
        }
    }

    public b0_2 fetchWithoutClient(String url, t_2 tag, d_2 control) {
        return fetchWith(url, tag, control, null);
    }
}
