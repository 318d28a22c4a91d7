package app.logging.interceptor;

import app.net.b0_2;
import app.net.v_2;

/**
 * LoggingInterceptor implementation for the call level.
 * Passes the request on to the chain unchanged.
 */
public class CallLoggingInterceptor implements LoggingInterceptor {

    /**
     * Returns the chain's result as is; nothing is logged here.
     */
    @Override
    public b0_2 a(v_2.a_2 chain) {
        return chain.a(chain.b());
    }
}
