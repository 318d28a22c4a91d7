package consent;

/**
 * For operations whose outcome is a status alone, with no result data.
 */
public interface StatusCallback extends BaseCallback {
    /**
     * Callback method for related processing when various requests are complete.
     *
     * @param status the result status of operation.
     */
    void onStatus(ResultStatus status);
}
