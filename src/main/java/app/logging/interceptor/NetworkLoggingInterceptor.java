package app.logging.interceptor;

import java.io.IOException;

import okhttp3.Response;

/**
 * LoggingInterceptor implementation for the network level.
 * Passes the request on to the chain unchanged.
 */
public class NetworkLoggingInterceptor implements LoggingInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Same pass-through as the call-level interceptor; the result is returned untouched.
        return chain.proceed(chain.request());
    }
}
