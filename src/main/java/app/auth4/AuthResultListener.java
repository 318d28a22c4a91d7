package app.auth4;

/**
 * The AuthResultListener interface defines the callback methods for handling authentication results.
 */
public interface AuthResultListener {
    /**
     * Accepted and rejected outcomes carry an AuthResult. Cancel and success carry none.
     */
    void  onAuthAccepted(AuthResult result);
    void onAuthRejected(AuthResult result);
    void onCancel();
    void onSuccess();
}
