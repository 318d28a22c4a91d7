package consent;

/**
 * Used by fetchAgreement, which reports the status and the parsed result in a single call.
 */
public interface AgreementCallback extends BaseCallback {
    /**
     * Callback method for related processing when receiving the response of
     * fetchAgreement
     *
     * @param status the result status of fetchAgreement operation.
     * @param result the result data of fetchAgreement operation
     */
    void onAgreementResult(ResultStatus status, AgreementResult result);
}
