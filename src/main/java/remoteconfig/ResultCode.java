package remoteconfig;

/**
 * Outcome carried in FetchResult.status for each fetch.
 */
public enum ResultCode {
    /**
     * Success
     */
    SUCCESS,
    /**
     * Cancel
     */
    CANCEL,
    /**
     * Retry over
     */
    RETRY_OVER,
    /**
     * Error
     */
    ERROR
}
