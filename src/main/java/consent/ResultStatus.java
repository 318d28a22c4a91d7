package consent;

public enum ResultStatus {
    /**
     * The operation was successful.
     */
    SUCCESS,
    /**
     * The operation was canceled.
     */
    CANCELED,
    /**
     * The requested data couldn't be found on the server.
     */
    NOT_FOUND,
    /**
     * Network communication timeout error occurred.
     */
    NETWORK_TIMEOUT,
    /**
     * The request was not authorized.
     */
    UNAUTHORIZED,
    RESTRICTED,
    /**
     * Other errors occurred.
     */
    FAILURE;

    /**
     * Returns every constant in declaration order as a new array on each call. Keep it in step
     * with the constants when one is added.
     */
    public static ResultStatus[] allStatuses(){
        return new ResultStatus[]{ SUCCESS, CANCELED, NOT_FOUND, NETWORK_TIMEOUT, UNAUTHORIZED, RESTRICTED, FAILURE };
    }
}
