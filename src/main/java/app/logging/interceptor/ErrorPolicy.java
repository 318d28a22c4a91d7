package app.logging.interceptor;

/**
 * Defines error handling behavior.
 */
public enum ErrorPolicy {
    /**
     * Only two values; a new constant needs handling wherever this is switched on.
     */
    RETURN_CACHE_ON_ERROR,

    ABORT_ON_ERROR
}
