/*
 * Answers the sign-in sequence without any UI: the progress calls do nothing, and each prompt or
 * refresh error is answered at once on the callback.
 */
package app.signin;

import jp.co.draratro.hes.home.SshApplication;

import account.auth.AuthError;

import app.http.ErrorCode;

import signin.SignInView;

import signout.SignoutCleanup;

/**
 * サインイン状態の静かな再確認コールバック（画面表示なし）。
 */
public class SilentSignInCallback implements SignInView {

    public final boolean enabled;
    public final SshApplication application;

    /**
     * コンストラクタ。
     *
     * @param application アプリケーション
     * @param enabled     有効フラグ
     */
    public SilentSignInCallback(SshApplication application, boolean enabled) {
        this.enabled = enabled;
        this.application = application;
    }

    @Override
    public void hideProgress() {
        // 進捗非表示なし。
    }

    @Override
    public void showProgress() {
        // 進捗表示なし。
    }

    @Override
    public void promptLogin(SignInView.SignInCallback callback) {
        SignoutCleanup.cleanup(application.getPreferences());
        // After cleanup the callback is told to retry at once, where AccountDialogCallback would
        // show the re-sign-in dialog.
        callback.onRetry();
    }

    @Override
    public void handleRefreshError(AuthError error, SignInView.SignInCallback callback) {
        // Uses the same expired-token test as AccountDialogCallback.handleTokenError; an expired
        // refresh token retries, and any other error continues without a message.
        if (error.getErrorType() == ErrorCode.BadRequest
                && "invalid_grant".equals(error.getError())
                && "Invalid RefreshToken".equals(error.getDescription())) {
            callback.onRetry();
        } else {
            callback.onContinue();
        }
    }

    @Override
    public boolean canSignInAgain() {
        return enabled;
    }
}
