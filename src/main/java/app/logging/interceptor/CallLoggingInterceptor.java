package app.logging.interceptor;

import java.io.IOException;

import okhttp3.Response;

/**
 * LoggingInterceptor implementation for the call level.
 * Passes the request on to the chain unchanged.
 */
public class CallLoggingInterceptor implements LoggingInterceptor {

    /**
     * Returns the chain's result as is; nothing is logged here.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
