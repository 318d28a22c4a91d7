package app.logging.interceptor;

/**
 * Defines types of logging interceptors available.
 */
public enum InterceptorType {
    /**
     * Each constant needs a case in LoggingInterceptorFactory.create, or creation throws.
     */
    CALL,

    NETWORK
}
