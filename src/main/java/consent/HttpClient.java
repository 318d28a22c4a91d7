/*
 * Wraps one OkHttpClient that creates GET, POST and PATCH calls with JSON bodies and
 * caller-supplied headers. When the authenticator is an AuthorizationHeader, an
 * AuthRetryInterceptor is installed to add that header to each call; otherwise headers come only
 * from the map passed to each method. Calls are created here but run by the caller. setTimeout
 * replaces the client with a rebuilt copy, which is why get, post, patch, getTimeout and
 * setTimeout synchronize on the same instance to read a consistent client.
 */
package consent;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.auth.AuthHeader;
import app.auth.AuthorizationHeader;
import app.util2.StringUtils;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HttpClient implementation
 */
public class HttpClient {

    public static final String TAG = "b";

    /**
     * Replaced by setTimeout; calls created earlier keep the client they were built with, and so
     * keep its timeouts.
     */
    public OkHttpClient httpClient = null;

    /**
     * Stays null when the authenticator is not an AuthorizationHeader.
     */
    public AuthRetryInterceptor authInterceptor = null;

    //max request concurrent
    public final int maxRequestsPerHost = 1;

    //connection keep alive time
    public final long keepAliveMinutes = 5;

    /**
     * JSON mediatype
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * The ConnectionPool's first argument bounds how many idle connections are kept for reuse. The
     * dispatcher limit caps concurrent asynchronous calls to one host. Both are set to 1.
     */
    public HttpClient(AuthHeader authenticator) {
        if (authenticator instanceof AuthorizationHeader) {
            LogHelper.getLogger().info(TAG, "Use AbstractHttpAuthenticator");

            //for AuthorizationHeader
            authInterceptor = new AuthRetryInterceptor((AuthorizationHeader) authenticator);
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(authInterceptor)
                    .connectionPool(new ConnectionPool(maxRequestsPerHost, keepAliveMinutes, TimeUnit.MINUTES)) // max connection 1, keepAlive time 5min
                    .build();
        } else {
            LogHelper.getLogger().info(TAG, "Use CSXApiKeyAuthenticator");

            //for ApiKeyHeader
            httpClient = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(maxRequestsPerHost, keepAliveMinutes, TimeUnit.MINUTES)) // max connection 1, keepAlive time 5min
                    .build();
        }

        //set request max concurrent=1
        httpClient.dispatcher().setMaxRequestsPerHost(maxRequestsPerHost);
    }

    //check url
    public final void checkUrl(@NonNull String url) {
        // Rejects null and empty URLs before a builder is created; other malformed URLs are
        // rejected by Request.Builder.url when the call is built.
        if (StringUtils.isNullOrEmpty(url)) {
            LogHelper.getLogger().error(TAG, "url is null or empty");
            throw new IllegalArgumentException("url is null or empty");
        }
    }

    //check url and body
    public final void checkUrlAndBody(@NonNull String url, @NonNull String body) {
        checkUrl(url);
        if (StringUtils.isNullOrEmpty(body)) {
            LogHelper.getLogger().error(TAG, "body is null or empty");
            throw new IllegalArgumentException("body is null or empty");
        }
    }

    /**
     * Cancels queued and running calls through the dispatcher, then closes the idle connections
     * held in the pool.
     */
    public void cancelAll() {
        httpClient.dispatcher().cancelAll();
        httpClient.connectionPool().evictAll();
    }

    /**
     * Reports only the read timeout, which stands for all three because setTimeout gives them the
     * same value; before any setTimeout it is OkHttp's default.
     */
    public synchronized long getTimeout() {
        return httpClient.readTimeoutMillis();
    }

    public final Call createCall(final Map<String, String> headers, @NonNull final Request.Builder requestBuilder) {
        // headers
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any value already set under that name; a null map adds nothing
                // to the request.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }

        Request request = requestBuilder.build();
        Call call = httpClient.newCall(request);
        return call;
    }

    public synchronized Call get(@NonNull final String url, final Map<String, String> headers) {
        //check parameters
        checkUrl(url);

        return createCall(headers,
                new Request.Builder()
                        .url(url)
                        .get());
    }

    public synchronized Call post(@NonNull final String url, @NonNull final String body, final Map<String, String> headers) {
        //check parameters
        checkUrlAndBody(url, body);

        // The string body is sent with the UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(body, JSON_MEDIA_TYPE);
        return createCall(headers,
                new Request.Builder()
                        .url(url)
                        .post(requestBody));
    }

    public synchronized Call patch(@NonNull final String url, @NonNull final String body, final Map<String, String> headers) {
        //check parameters
        checkUrlAndBody(url, body);

        RequestBody requestBody = RequestBody.create(body, JSON_MEDIA_TYPE);
        return createCall(headers,
                new Request.Builder()
                        .url(url)
                        .patch(requestBody));
    }

    public synchronized void setTimeout(final long timeoutMilli) {
        // newBuilder keeps the interceptors, dispatcher and connection pool, so only the three
        // timeouts change; for example, 30000 sets connect, read and write to 30 seconds each.
        httpClient = httpClient.newBuilder()
                .connectTimeout(timeoutMilli, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMilli, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMilli, TimeUnit.MILLISECONDS)
                .build();
    }
}
