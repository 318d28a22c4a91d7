package app.logging.interceptor;

import app.net.b0_2;
import app.net.v_2;

/**
 * LoggingInterceptor implementation for the network level.
 * Passes the request on to the chain unchanged.
 */
public class NetworkLoggingInterceptor implements LoggingInterceptor {

    @Override
    public b0_2 a(v_2.a_2 chain) {
        // Same pass-through as the call-level interceptor; the result is returned untouched.
        return chain.a(chain.b());
    }
}
