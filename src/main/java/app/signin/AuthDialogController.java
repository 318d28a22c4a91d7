package app.signin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import account.auth.AuthError;
import app.http.ErrorCode;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;
import signin.SignInView;
import signout.SignoutCleanup;
import logging.Logger;

/**
 * Sign-in view that answers token-refresh failures and re-sign-in prompts with dialogs on the
 * app's current activity. Every dialog choice ends in onRetry or onCancel on the callback.
 * Sign-out is the exception: it first opens a confirmation dialog, which then ends the same way.
 */
public class AuthDialogController implements SignInView {
    public static final String TAG = "l";
    public final SshApplication app;

    public AuthDialogController(SshApplication app) {
        this.app = app;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public boolean canSignInAgain() {
        return true;
    }

    @Override
    public void handleRefreshError(final AuthError authError, final SignInView.SignInCallback signInCallback) {
        final Activity currentActivity = this.app.getCurrentActivity();
        // With no current activity, or one that is finishing, this returns without calling the
        // callback, so the caller gets neither onRetry nor onCancel.
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        // Dialogs are built on the UI thread. runOnUiThread runs the task at once when already on
        // it, and otherwise posts it.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AuthDialogController.this.handleRefreshFailure(currentActivity, authError, signInCallback);
            }
        });
    }

    private void handleRefreshFailure(Activity activity, final AuthError authError, final SignInView.SignInCallback signInCallback) {
        handleAuthError(activity, authError, signInCallback);
    }

    @Override
    public void promptLogin(final SignInView.SignInCallback signInCallback) {
        // Local sign-in state is cleared before the activity check, so it is cleared even when no
        // dialog can be shown.
        SignoutCleanup.cleanup(this.app.getPreferences());
        final Activity currentActivity = this.app.getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AuthDialogController.this.runReSignInDialog(currentActivity, signInCallback);
            }
        });
    }

    private void runReSignInDialog(Activity activity, SignInView.SignInCallback signInCallback) {
        showReSignInDialog(activity, signInCallback);
    }

    public final void handleAuthError(Context context, AuthError authError, SignInView.SignInCallback signInCallback) {
        // Only this exact triple counts as an expired sign-in: BadRequest, "invalid_grant" and
        // "Invalid RefreshToken", all compared case-sensitively. Any other error, including a null
        // error or description, cancels at once without a dialog.
        if (authError.getErrorType() == ErrorCode.BadRequest && "invalid_grant".equals(authError.getError()) && "Invalid RefreshToken".equals(authError.getErrorDescription())) {
            Logger.debug(TAG, "In case of 400 error, prompt to re-sign in.");
            showSignInExpireDialog(context, signInCallback);
            return;
        }
        signInCallback.onCancel();
    }

    /**
     * Expiry dialog with a guide message. Sign in retries, Sign out asks for confirmation, and
     * back or an outside tap calls onCancel.
     */
    public final void showSignInExpireDialog(final Context context, final SignInView.SignInCallback signInCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.STRING_TEXT_SIGNIN_EXPIRE);
        builder.setMessage(R.string.STRING_TEXT_SIGNIN_EXPIRE_GUIDE);
        builder.setPositiveButton(R.string.STRING_TEXT_SIGNIN, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AuthDialogController.onSignInExpireSignInClicked(signInCallback, dialogInterface, i);
            }
        });
        builder.setNegativeButton(R.string.STRING_TEXT_SIGNOUT, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AuthDialogController.this.onSignInExpireSignOutClicked(context, signInCallback, dialogInterface, i);
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                AuthDialogController.onSignInExpireCancelled(signInCallback, dialogInterface);
            }
        });
        builder.show();
        // The screen view is recorded only after the dialog has been shown.
        sendScreenName("ConnectDeviceSignInExpireConfirm");
    }

    /**
     * Re-sign-in dialog reached through promptLogin. It has the same title and buttons as the
     * expiry dialog but no guide message.
     */
    public final void showReSignInDialog(final Context context, final SignInView.SignInCallback signInCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.STRING_TEXT_SIGNIN_EXPIRE);
        builder.setPositiveButton(R.string.STRING_TEXT_SIGNIN, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AuthDialogController.onSignInExpireClicked(signInCallback, dialogInterface, i);
            }
        });
        builder.setNegativeButton(R.string.STRING_TEXT_SIGNOUT, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AuthDialogController.this.onReSignInSignOutClicked(context, signInCallback, dialogInterface, i);
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                AuthDialogController.onExpireDialogCancelled(signInCallback, dialogInterface);
            }
        });
        builder.show();
        sendScreenName("ConnectDeviceReSignInRequest");
    }

    /**
     * Confirmation dialog. The positive button still retries sign-in; the negative button and
     * cancelling both call onCancel.
     */
    public final void showSignOutConfirmDialog(Context context, final SignInView.SignInCallback signInCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.STRING_TEXT_RECONFIRM_SIGNOUT);
        builder.setMessage(R.string.STRING_TEXT_RECONFIRM_SIGNOUT_GUIDE);
        builder.setPositiveButton(R.string.STRING_TEXT_SIGNIN, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AuthDialogController.onSignInConfirmClicked(signInCallback, dialogInterface, i);
            }
        });
        builder.setNegativeButton(R.string.STRING_TEXT_SIGNOUT, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                AuthDialogController.onSignOutConfirmClicked(signInCallback, dialogInterface, i);
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                AuthDialogController.onSignOutDialogCancelled(signInCallback, dialogInterface);
            }
        });
        builder.show();
        sendScreenName("ConnectDeviceSignOutConfirm");
    }

    public final void sendScreenName(String screenName) {
        this.app.getCoreManager().sendCurrentScreen(screenName, null);
    }

    private void onSignInExpireSignOutClicked(Context context, SignInView.SignInCallback signInCallback, DialogInterface dialog, int id) {
        showSignOutConfirmDialog(context, signInCallback);
    }

    private void onReSignInSignOutClicked(Context context, SignInView.SignInCallback signInCallback, DialogInterface dialog, int id) {
        showSignOutConfirmDialog(context, signInCallback);
    }

    public static void onSignInExpireSignInClicked(SignInView.SignInCallback signInCallback, DialogInterface dialog, int id) {
        signInCallback.onRetry();
    }

    public static void onSignInExpireCancelled(SignInView.SignInCallback signInCallback, DialogInterface dialog) {
        signInCallback.onCancel();
    }

    public static void onSignInExpireClicked(SignInView.SignInCallback signInCallback, DialogInterface dialog, int id) {
        signInCallback.onRetry();
    }

    public static void onExpireDialogCancelled(SignInView.SignInCallback signInCallback, DialogInterface dialog) {
        signInCallback.onCancel();
    }

    public static void onSignInConfirmClicked(SignInView.SignInCallback signInCallback, DialogInterface dialog, int id) {
        signInCallback.onRetry();
    }

    public static void onSignOutConfirmClicked(SignInView.SignInCallback signInCallback, DialogInterface dialog, int id) {
        signInCallback.onCancel();
    }

    public static void onSignOutDialogCancelled(SignInView.SignInCallback signInCallback, DialogInterface dialog) {
        signInCallback.onCancel();
    }
}
