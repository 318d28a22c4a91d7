/*
 * Runs an authorization-code sign-in in the browser: onCreate builds an AuthSession, shows the
 * sign-in fragment and starts authorization. The browser comes back through onNewIntent with a
 * redirect URI whose code and state go to handleRedirect, and the session answers through onTokens
 * or onError. resultIntent holds the outcome. It starts as cancelled, is replaced on failure or
 * success, and onDestroy broadcasts it locally unless success was already sent. When the launcher
 * asks to dismiss the UI at the end, the activity stays open after success until a post-sign-in
 * finished broadcast arrives, then closes after the requested delay.
 */
package jp.co.draratro.hes.home.mdcim.ui.signin;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import account.auth.AuthError;
import account.auth.IdTokenParser;
import account.auth.IdentityProvider;

import app.account.AccountPreferences;
import app.auth4.AuthSession;
import app.auth4.AuthSessionCallback;
import core.ClientFactory;
import logging.Logger;
import app.util.MainThreadExecutor;
import app.dialog.ProgressDialogFragment;
import app.signin.SignInFragment;
import app.browser.ChromeTabsOpener;
import app.ui.theme.AppHost;
import app.ui.theme.BaseThemeActivity;
import app.util.CountryUtils;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

public class SignInActivity extends BaseThemeActivity implements AuthSessionCallback {

    public static final String TAG = SignInActivity.class.getSimpleName();

    /**
     * The action held here decides which broadcast onDestroy sends; each outcome path overwrites
     * it before the activity finishes.
     */
    public Intent resultIntent;
    /**
     * When true, success is broadcast at once and the activity stays open until the finished
     * broadcast arrives.
     */
    public boolean dismissUiAtEnd;
    /**
     * Delay in milliseconds used by scheduleFinish; 0 when the extra is absent.
     */
    public long closingDelayMs;
    public Looper looper;
    public boolean signInFinished = false;
    public ProgressDialogFragment progressDialog;
    public AuthSession signInController;
    /**
     * Stays false until the first onResume, so only later resumes, such as returning from the
     * browser, post the auto-finish check.
     */
    public boolean hasResumed = false;
    private BroadcastReceiver finishedReceiver;
    public final IntentFilter finishedFilter = new IntentFilter() {{
        addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_POST_SIGN_IN_ACTION_FINISHED");
    }};
    /**
     * Coming back to this screen without a redirect, for example by closing the browser, ends the
     * sign-in. Once onNewIntent has set the flag it stays true, and this no longer finishes.
     */
    private void finishIfNoNewIntent() {
        if (!newIntentReceived) {
            finish();
        }
    }
    public boolean newIntentReceived = false;

    private void onErrorDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    private void onErrorDialogCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * Create an explicit intent to open SignInActivity class.
     */
    public static Intent createIntent(Application application, boolean isLoginRequired) {
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from an application
        // context rather than from an activity.
        Intent intent = new Intent(application, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("is_prompt_login_required", isLoginRequired);
        return intent;
    }

    public static String getTag() {
        return TAG;
    }

    public static void finishFromReceiver(SignInActivity signInActivity) {
        signInActivity.scheduleFinish();
    }

    private void finishWithLog() {
        Logger.log(TAG, "Time is " + System.currentTimeMillis());
        finish();
    }

    public final void showErrorDialog(int messageId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(messageId);
        // Pressing OK and cancelling both finish the activity, so onDestroy then broadcasts
        // whatever resultIntent holds.
        builder.setPositiveButton("OK", (dialog, which) -> onErrorDialogOk(dialog, which));
        builder.setCancelable(true);
        builder.setOnCancelListener(dialog -> onErrorDialogCancel(dialog));
        builder.show();
    }

    public final void showProgressDialog() {
        progressDialog = ProgressDialogFragment.newInstance(
                getString(R.string.STRING_TEXT_SIGNING_IN));
        // Not cancelable, so the user cannot dismiss it while tokens are fetched; only
        // dismissProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show(getSupportFragmentManager(), "sign_in_progress_dialog_tag");
    }

    public final void showSignInFragment(boolean addBackStack) {
        setTitle("Sign in");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, new SignInFragment()).commit();
        if (addBackStack) {
            transaction.addToBackStack(SignInFragment.class.getName());
        }

        // Starts the browser authorization, so signInController must already exist when this is
        // called.
        signInController.startAuthorization();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_CANCELLED");

        ChromeTabsOpener navigator = new ChromeTabsOpener(this);

        // Login mode is LOGIN only when createIntent was called with isLoginRequired true. The
        // country code is uppercased, so "jp" becomes "JP".
        signInController = new AuthSession(
                this,
                navigator,
                ClientFactory.create(MainThreadExecutor.get()),
                ((SshApplication) this.getApplication()).getPreferences(),
                new IdTokenParser(),
                true,
                getIntent().getBooleanExtra("is_prompt_login_required", false) ?
                        account.auth.AuthSession.LoginMode.LOGIN : account.auth.AuthSession.LoginMode.NONE,
                CountryUtils.getCountryCode((AppHost) this.getApplication()).toUpperCase());

        dismissUiAtEnd =
                getIntent().getBooleanExtra(
                        "is_sign_in_ui_dismissed_at_the_end",
                        false);
        closingDelayMs =
                getIntent().getLongExtra(
                        "requested_delay_for_closing_ui",
                        0);

        setContentView(R.layout.mdcim_sign_in_activity);
        // Must come after signInController is built, because showSignInFragment calls
        // startAuthorization on it.
        showSignInFragment(false);

        this.looper = Looper.myLooper();
        // The looper is kept for onResume and scheduleFinish, which post delayed finishes on this
        // thread.
        if (this.looper == null) {
            throw new RuntimeException("Null Looper!!");
        }

        LocalBroadcastManager.getInstance(this.getApplication()).registerReceiver(
                finishedReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver unregisters itself before acting, so it handles at most one
                        // finished broadcast.
                        LocalBroadcastManager.getInstance(SignInActivity.this.getApplication()).unregisterReceiver(this);

                        String action = intent.getAction();

                        switch (action) {
                            case "com.sony.songpal.mdr.slp.ui.signin.ACTION_POST_SIGN_IN_ACTION_FINISHED": {
                                Logger.log(SignInActivity.getTag(), "Time is " + System.currentTimeMillis());
                                // Closes after closingDelayMs rather than at once.
                                SignInActivity.finishFromReceiver(SignInActivity.this);
                                break;
                            }
                        }
                    }
                }
                , finishedFilter
        );

        // Back button tapped.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishedReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplication()).unregisterReceiver(finishedReceiver);
        }

        // Covers every exit except a dismissUiAtEnd success. After a user cancel, the cancelled
        // intent set in onCreate is sent. When dismissUiAtEnd is false, onTokens finishes without
        // setting the flag, so the success intent is sent here.
        if (!signInFinished) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.log(TAG, "onNewIntent()");
        super.onNewIntent(intent);

        // Marks that the browser came back, so the check posted by onResume leaves the activity
        // open.
        newIntentReceived = true;
        Uri uri = intent.getData();
        if (uri == null) {
            // A redirect without data carries no code, so it counts as a failed sign-in.
            resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_SIGN_IN_FAILED");
            showErrorDialog(R.string.STRING_TEXT_CANNOT_SIGNIN);
            return;
        }

        // The query holds the authorization code, so it is left out of the log.
        Logger.log(TAG, "Uri is" + uri.buildUpon().clearQuery().build());
        // Get code and state from uri.
        String code = uri.getQueryParameter("code");
        String state = uri.getQueryParameter("state");
        // If code or state are empty - show error.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(state)) {
            String error = uri.getQueryParameter("error");
            String errorDescription = uri.getQueryParameter("error_description");
            Logger.log(TAG, "Error is " + error);
            Logger.log(TAG, "Error description is " + errorDescription);

            // A user who cancels in the browser gets no error dialog, and resultIntent stays
            // cancelled.
            if ("interaction_required".equals(error)
                    && "User cancelled request.".equals(errorDescription)) {
                finish();
                return;
            }
            this.resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_SIGN_IN_FAILED");
            resultIntent.putExtra("description", errorDescription);
            resultIntent.putExtra("error", error);
            showErrorDialog(R.string.STRING_TEXT_CANNOT_SIGNIN);
            return;
        }

        // Now handle redirect URI.
        showProgressDialog();
        // The progress dialog stays until handleRedirect ends in onTokens or onError.
        signInController.handleRedirect(code, state);
    }

    // Callback handler for Back button tapped.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home button apperared on ActionBar.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed && looper != null) {
            // The check runs 100 ms later on the saved looper and finishes only if no redirect has
            // arrived by then.
            new Handler(looper).postDelayed(() -> finishIfNoNewIntent(), 100);
        }
        hasResumed = true;
    }

    @Override
    public void onTokens(IdentityProvider provider, String email, String name, String signInId) {
        dismissProgressDialog();

        // The provider is always stored. Email, name and sign-in id are written only when present,
        // so a null keeps any earlier stored value.
        AccountPreferences.getInstance(this).setProvider(provider.getValue());
        if (email != null) {
            AccountPreferences.getInstance(this).setEmail(email);
        }
        if (name != null) {
            AccountPreferences.getInstance(this).setName(name);
        }
        if (signInId != null) {
            AccountPreferences.getInstance(this).setSignInId(signInId);
        }

        resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_FINISHED_SUCCESSFULLY");

        // Default path: finish now and let onDestroy broadcast the success intent.
        if (!dismissUiAtEnd) {
            finish();
        } else {
            // Set before broadcasting so that onDestroy does not send the success intent a second
            // time.
            signInFinished = true;

            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            // While the activity is finishing, the dialog is left alone and the field keeps its
            // reference.
            if (!isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onError(AuthError error) {
        dismissProgressDialog();
        resultIntent = new Intent("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_TOKEN_RETRIEVAL_FAILED");
        // The error type goes under http_response, while code is always 0.
        resultIntent.putExtra("http_response", error.getErrorType());
        resultIntent.putExtra("code", 0);
        resultIntent.putExtra("description", error.getDescription());
        resultIntent.putExtra("error", error.getError());

        final int messageId;
        // Server-side failure types (internal error, not implemented, bad gateway, service
        // unavailable) get the server error message; every other type gets the generic
        // cannot-sign-in message.
        switch (error.getErrorType()) {
            case InternalServerError:
            case NotImplemented:
            case BadGateway:
            case ServiceUnavailable:
                messageId = R.string.STRING_TEXT_COMMON_SERVER_ERROR;
                break;
            default:
                messageId = R.string.STRING_TEXT_CANNOT_SIGNIN;
                break;
        }

        showErrorDialog(messageId);
    }

    public final void scheduleFinish() {
        // Without a looper nothing is scheduled, and the activity stays open.
        if (looper == null) { return; }
        new Handler(looper).postDelayed(() -> finishWithLog(), closingDelayMs);
    }
}
