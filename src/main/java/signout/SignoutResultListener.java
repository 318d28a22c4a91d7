/*
 * Receives the final sign-out outcome: success, or a failure with error details.
 */
package signout;

public interface SignoutResultListener {
    void onSuccess();

    void onFailure(SignoutErrorInfo erro);
}
