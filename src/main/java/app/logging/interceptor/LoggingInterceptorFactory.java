package app.logging.interceptor;

/**
 * Factory for creating LoggingInterceptor instances based on the configured type.
 */
public class LoggingInterceptorFactory {

    /**
     * Creates a logging interceptor for the specified type.
     *
     * @param type the type of logging interceptor to create
     * @return the logging interceptor instance
     * @throws IllegalArgumentException if type is unknown
     */
    public LoggingInterceptor create(InterceptorType type) {
        // A null type throws NullPointerException here, because switching on an enum dereferences
        // it.
        switch (type) {
            case CALL:
                return new CallLoggingInterceptor();
            case NETWORK:
                return new NetworkLoggingInterceptor();
            // Reached only by a constant added to InterceptorType without a matching case.
            default:
                throw new IllegalArgumentException("Unknown logging interceptor type: " + type);
        }
    }
}
