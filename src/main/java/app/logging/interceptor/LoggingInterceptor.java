package app.logging.interceptor;

import app.net.v_2;

/**
 * Base interface for all logging interceptor implementations.
 */
public interface LoggingInterceptor extends v_2 {
}
