/*
 * Shows the sign-in dialogs and the signing-in progress dialog for the sign-in sequence, and turns
 * each user choice into a call on the SignInCallback it is given. The four SignInView entry points
 * each get the application's current activity, do nothing when there is none or it is finishing,
 * and otherwise post their work to that activity's UI thread. A token refresh error leads either
 * to an expired-sign-in dialog or to a server-error dialog. The Sign out button on the re-sign-in
 * and expired dialogs opens a further sign-out confirmation instead of answering the callback
 * directly. Every dialog sends an event name through the application's core manager once it is
 * shown.
 */
package app.signin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dialog.ProgressDialogFragment;

import jp.co.draratro.hes.home.DeviceControlActivity;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

import account.auth.AuthError;

import app.http.ErrorCode;

import logging.Logger;

import signin.SignInView;

import signout.SignoutCleanup;

public class AccountDialogCallback implements SignInView {

    /**
     * The log tag for this class.
     */
    public static final String TAG = "b0";
    /**
     * Supplies the current activity, the preferences cleaned on promptLogin, and the core manager
     * used for event logging.
     */
    public final SshApplication application;

    /**
     * Holds the last progress dialog created by showAccountInitProgress and is null until the
     * first showProgress. Each show replaces it, so hideProgress can only dismiss the most recent
     * one.
     */
    public ProgressDialogFragment progressDialog;

    public AccountDialogCallback(SshApplication application) {
        this.application = application;
    }

    /**
     * UI-thread step of promptLogin, forwarding to showReSignInDialog.
     */
    private void showReSignInRequest(Activity activity, SignInCallback callback) {
        showReSignInDialog(activity, callback);
    }

    /** 再サインイン ダイアログ「サインイン」タップ。 */
    public static void onReSignInClicked(SignInCallback callback, DialogInterface dialog, int which) {
        callback.onRetry();
    }

    /**
     * Sign out on the re-sign-in dialog does not answer the callback; it opens the sign-out
     * confirmation, whose buttons then choose between onRetry and onCancel.
     */
    private void onReSignOutClicked(Context context, SignInCallback callback, DialogInterface dialog, int which) {
        showSignOutConfirm(context, callback);
    }

    /** 再サインイン ダイアログキャンセル。 */
    public static void onReSignInCancel(SignInCallback callback, DialogInterface dialog) {
        callback.onCancel();
    }

    /** サーバーエラー ダイアログ「OK」タップ。 */
    public static void onServerErrorOk(SignInCallback callback, DialogInterface dialog, int which) {
        // Both OK and a cancel (back press or outside tap) lead to onContinue, so dismissing the
        // server error has the same effect as confirming it.
        callback.onContinue();
    }

    /** サーバーエラー ダイアログキャンセル。 */
    public static void onServerErrorCancel(SignInCallback callback, DialogInterface dialog) {
        callback.onContinue();
    }

    /** サインイン期限切れ ダイアログ「サインイン」タップ。 */
    public static void onSignInExpireSignIn(SignInCallback callback, DialogInterface dialog, int which) {
        callback.onRetry();
    }

    private void onSignInExpireSignOut(Context context, SignInCallback callback, DialogInterface dialog, int which) {
        // As on the re-sign-in dialog, Sign out here goes through the confirmation dialog first.
        showSignOutConfirm(context, callback);
    }

    /** サインイン期限切れ ダイアログキャンセル。 */
    public static void onSignInExpireCancel(SignInCallback callback, DialogInterface dialog) {
        callback.onCancel();
    }

    private void dismissProgressDialog() {
        // Copies the field into a local so the null check and the dismiss act on the same
        // instance; if showProgress never ran, nothing happens.
        ProgressDialogFragment progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismissProgress();
        }
    }

    /** サインアウト確認 ダイアログ「サインイン」タップ。 */
    public static void onSignOutConfirmSignIn(SignInCallback callback, DialogInterface dialog, int which) {
        callback.onRetry();
    }

    /** サインアウト確認 ダイアログ「サインアウト」タップ。 */
    public static void onSignOutConfirmSignOut(SignInCallback callback, DialogInterface dialog, int which) {
        callback.onCancel();
    }

    /** サインアウト確認 ダイアログキャンセル。 */
    public static void onSignOutConfirmCancel(SignInCallback callback, DialogInterface dialog) {
        callback.onCancel();
    }

    private void handleRefreshError(Activity activity, AuthError error, SignInCallback callback) {
        handleTokenError(activity, error, callback);
    }

    private void showAccountInitProgress(Activity activity) {
        progressDialog = ProgressDialogFragment.newInstance(activity.getString(R.string.STRING_TEXT_SIGNING_IN));
        // Not cancelable, so the user cannot close it; it stays until hideProgress dismisses it.
        progressDialog.setCancelable(false);

        // The cast requires the current activity to be a DeviceControlActivity, whose support
        // fragment manager hosts the dialog.
        FragmentManager fm = ((DeviceControlActivity) activity).getSupportFragmentManager();
        progressDialog.show(fm, "account_initialization_progress_dialog_tag");
    }

    /** イベント名を送信する。 */
    public final void logEvent(String eventName) {
        // Called right after each dialog is shown, so the events record that a dialog appeared,
        // not which button was tapped.
        application.getCoreManager().sendDialog(eventName, null);
    }

    /**
     * サインアウト確認ダイアログを表示する。
     */
    public final void showSignOutConfirm(Context context, SignInCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.STRING_TEXT_RECONFIRM_SIGNOUT);
        builder.setMessage(R.string.STRING_TEXT_RECONFIRM_SIGNOUT_GUIDE);
        builder.setPositiveButton(R.string.STRING_TEXT_SIGNIN, (d, w) -> onSignOutConfirmSignIn(callback, d, w));
        builder.setNegativeButton(R.string.STRING_TEXT_SIGNOUT, (d, w) -> onSignOutConfirmSignOut(callback, d, w));
        // Cancelable, so a back press or outside tap reaches onSignOutConfirmCancel, which calls
        // onCancel just like the Sign out button; only Sign in calls onRetry.
        builder.setCancelable(true);
        builder.setOnCancelListener(d -> onSignOutConfirmCancel(callback, d));
        builder.show();

        logEvent("ConnectDeviceSignOutConfirm");
    }

    /**
     * トークンエラーを処理する。
     */
    public final void handleTokenError(Context context, AuthError error, SignInCallback callback) {
        // Only the exact combination of a BadRequest type, error "invalid_grant" and description
        // "Invalid RefreshToken" counts as an expired sign-in. For example, a BadRequest with
        // "invalid_grant" but any other description, or any non-BadRequest error, shows the server
        // error dialog instead.
        if (error.getErrorType() == ErrorCode.BadRequest
                && "invalid_grant".equals(error.getError())
                && "Invalid RefreshToken".equals(error.getDescription())) {
            Logger.info(TAG, "In case of 400 error, prompt to re-sign in.");
            showSignInExpired(context, callback);
        } else {
            showServerError(context, callback);
        }
    }

    /**
     * 再サインイン要求ダイアログを表示する。
     */
    public final void showReSignInDialog(Context context, SignInCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.STRING_TEXT_SIGNIN_EXPIRE);
        builder.setPositiveButton(R.string.STRING_TEXT_SIGNIN, (d, w) -> onReSignInClicked(callback, d, w));
        builder.setNegativeButton(R.string.STRING_TEXT_SIGNOUT, (d, w) -> onReSignOutClicked(context, callback, d, w));
        builder.setCancelable(true);
        // Cancelling the re-sign-in request calls onCancel directly, without the confirmation that
        // the Sign out button goes through.
        builder.setOnCancelListener(d -> onReSignInCancel(callback, d));
        builder.show();

        logEvent("ConnectDeviceReSignInRequest");
    }

    /**
     * サーバーエラーダイアログを表示する。
     */
    public final void showServerError(Context context, SignInCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.STRING_TEXT_COMMON_SERVER_ERROR);
        builder.setPositiveButton(R.string.STRING_TEXT_COMMON_OK, (dialog, which) -> onServerErrorOk(callback, dialog, which));
        builder.setCancelable(true);
        builder.setOnCancelListener(dialog -> onServerErrorCancel(callback, dialog));
        builder.show();

        logEvent("screenAccountServerError");
    }

    /**
     * Has the same three outcomes as the re-sign-in dialog but adds a guide message: Sign in
     * retries, Sign out asks for confirmation, and cancel calls onCancel.
     */
    public final void showSignInExpired(Context context, SignInCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.STRING_TEXT_SIGNIN_EXPIRE);
        builder.setMessage(R.string.STRING_TEXT_SIGNIN_EXPIRE_GUIDE);
        builder.setPositiveButton(R.string.STRING_TEXT_SIGNIN, (d, w) -> onSignInExpireSignIn(callback, d, w));
        builder.setNegativeButton(R.string.STRING_TEXT_SIGNOUT, (d, w) -> onSignInExpireSignOut(context, callback, d, w));
        builder.setCancelable(true);
        builder.setOnCancelListener(d -> onSignInExpireCancel(callback, d));
        builder.show();

        logEvent("ConnectDeviceSignInExpireConfirm");
    }

    @Override
    public boolean canSignInAgain() {
        // Always true, whereas SilentSignInCallback returns its constructor flag.
        return true;
    }

    @Override
    public void hideProgress() {
        Activity activity = application.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Posted so the dialog is dismissed on the UI thread; if the activity is null or
        // finishing, this call leaves the progress dialog as it is.
        activity.runOnUiThread(this::dismissProgressDialog);
    }

    @Override
    public void showProgress() {
        Logger.info(TAG, "showProgressDialog()");

        Activity activity = application.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> showAccountInitProgress(activity));
    }

    @Override
    public void promptLogin(SignInCallback callback) {
        // Cleanup runs before the activity check, so preferences are cleaned even when no dialog
        // can be shown, and in that case the callback is not answered.
        SignoutCleanup.cleanup(application.getPreferences());

        Activity activity = application.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> showReSignInRequest(activity, callback));
    }

    @Override
    public void handleRefreshError(AuthError error, SignInCallback callback) {
        Activity activity = application.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The posted lambda calls the private overload with the activity, and that overload
        // forwards to handleTokenError.
        activity.runOnUiThread(() -> handleRefreshError(activity, error, callback));
    }
}
