/*
 * The UI that SignInSequence needs: progress display, a login prompt after refresh, refresh-error
 * handling, and whether interactive sign-in is possible.
 */
package signin;

import account.auth.AuthError;

public interface SignInView {

    public interface SignInCallback {
        void onCancel();
        void onContinue();
        void onRetry();
    }

    void showProgress();
    void hideProgress();
    void promptLogin(SignInCallback signInCallback);
    void handleRefreshError(AuthError authError, SignInCallback signInCallback);
    boolean canSignInAgain();
}
