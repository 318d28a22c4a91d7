package app.logging.interceptor;

import okhttp3.Interceptor;

/**
 * Base interface for all logging interceptor implementations.
 */
public interface LoggingInterceptor extends Interceptor {
}
