/*
 * SignInView with no visible UI: the progress calls do nothing, interactive sign-in is never
 * offered, and prompts are answered at once.
 */
package signin;

import account.auth.AuthError;
import app.http.ErrorCode;

public class DefaultSignInView implements SignInView {
    @Override
    public void handleRefreshError(AuthError authError, SignInView.SignInCallback onRetry) {
        // Only a BadRequest with invalid_grant and exactly "Invalid RefreshToken" retries.
        // SignInSequence then calls signIn(true), which fails as UIUnavailableToSignIn because
        // canSignInAgain is false. Any other error becomes a refresh failure.
        if (authError.getErrorType() == ErrorCode.BadRequest && "invalid_grant".equals(authError.getError()) && "Invalid RefreshToken".equals(authError.getDescription())) {
            onRetry.onRetry();
        } else {
            onRetry.onContinue();
        }
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public boolean canSignInAgain() {
        return false;
    }

    @Override
    public void promptLogin(SignInView.SignInCallback onRetry) {
        onRetry.onRetry();
    }

    @Override
    public void showProgress() {
    }
}
