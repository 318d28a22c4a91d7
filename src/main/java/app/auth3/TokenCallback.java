/*
 * Receives a TokenSequence run's final outcome: success, or a failure.
 */
package app.auth3;

public interface TokenCallback {
    void onSuccess();

    void onFailure(AuthError errorInfo);
}
