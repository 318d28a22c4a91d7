/*
 * UI hooks; the sequence reports a failure only after promptRetry resolves its continuation.
 */
package app.auth3;

public interface TokenView {
    void showLoading();

    void hideLoading();

    void promptRetry(app.auth2.AuthError errorInfo, Continuation continuation);

    interface Continuation {
        void onResolved();
    }
}
