/*
 * Receives the outcome of a SignInSequence, delivered through its mainThread executor.
 */
package signin;

public interface SignInListener {
    void onCancel();
    void onFailure(SignInErrorInfo signInErrorInfo);
    void onSuccess();
}
