/*
 * Gives callers one entry point for account work. Each method either hands the shared application
 * to a helper (sign-in launcher, SignInFlow, sign-out and delete helpers, refresh sequence) or
 * reads a stored value from AccountPreferences, ReadyPreferences or TokenStore. One instance is
 * kept in a static field and is created by the first getInstance call. refreshAccountInfo wraps
 * the caller's listener so that fresh account details are saved to AccountPreferences before the
 * caller hears about them.
 */
package app.account;

import androidx.annotation.Nullable;

import account.AccountInfoListener;
import account.AccountInfoRefreshSequence;
import account.auth.TokenStore;
import app.auth4.AuthResultListener;
import app.auth4.ResponseChecks;
import app.signin.SignInLauncher;
import app.browser.ChromeTabsOpener;
import jp.co.draratro.hes.home.SshApplication;
import signout.SignoutResultListener;
import signin.SignInListener;
import logging.Logger;
import app.util.MainThreadExecutor;

public class AccountController {

    public static final String TAG = "a";
    public static app.account.AccountController instance;
    public final SshApplication application;

    public AccountController(SshApplication application) {
        this.application = application;
    }

    /**
     * Creates the instance lazily on the first call; once it exists, the application argument of
     * later calls is ignored.
     */
    public static app.account.AccountController getInstance(SshApplication application) {
        if (instance == null) {
            instance = new app.account.AccountController(application);
        }
        return instance;
    }

    /**
     * Empties only the token held by TokenStore; email, name and sign-in id in AccountPreferences
     * are left as they are.
     */
    public void clearToken() {
        TokenStore.getInstance().setToken(null);
    }

    public void deleteAccount(final SignoutResultListener listener) {
        DeleteAccountHelper.deleteAccount(application, listener);
    }

    public String getAccessToken() {
        return account.auth.TokenStore.getInstance().getToken();
    }

    public String getEmail() {
        return AccountPreferences.getInstance(application).getEmail();
    }

    public String getDisplayName() { return AccountPreferences.getInstance(application).getName(); }

    public String getSignInId() {
        return AccountPreferences.getInstance(application).getSignInId();
    }

    @Nullable
    public String getReadyId() {
        return ReadyPreferences.getInstance(application).getReadyId();
    }

    public void initializeWithAuto(SignInListener listener) {
        SignInLauncher.launchWithLogin(application, listener);
    }

    public void initializeWithManual(SignInListener listener) {
        SignInLauncher.launchWithProgress(application, listener);
    }

    public boolean isReady() {
        return ResponseChecks.hasValue(ReadyPreferences.getInstance(application));
    }

    /**
     * The sequence runs with the application's preferences and the main-thread executor. The
     * wrapper stores email, name and sign-in id before it forwards them, so a listener that reads
     * AccountPreferences inside onSuccess gets the new values.
     */
    public void refreshAccountInfo(final AccountInfoListener listener) {
        AccountInfoRefreshSequence.start(application.getPreferences(), MainThreadExecutor.getInstance(),
                new AccountInfoListener() {
                    @Override
                    public void onSuccess(String email, String name, String signInId) {
                        Logger.info(TAG, "onAccountInfoRefreshed()");
                        AccountPreferences.getInstance(application).setEmail(email);
                        AccountPreferences.getInstance(application).setName(name);
                        AccountPreferences.getInstance(application).setSignInId(signInId);
                        listener.onSuccess(email, name, signInId);
                    }

                    @Override
                    public void onFailure() {
                        // On failure nothing stored is changed, and the caller only receives
                        // onFailure.
                        Logger.info(TAG, "onAccountInfoRefreshFailed()");
                        listener.onFailure();
                    }
                });
    }

    public void refreshToken(SignInListener listener) {
        SignInLauncher.launchWithCheck(application, listener);
    }

    /**
     * Opens, from the current activity, the account settings URL that AppSession.buildUserAgent
     * assembles.
     */
    public void reportSignInStatus() {
        ChromeTabsOpener status = new ChromeTabsOpener(application.getCurrentActivity());

        String url = AppSession.getInstance(application).buildUserAgent();
        status.openUrl(url);
    }

    /**
     * isOobe is passed on as SignInFlow's initialSignIn flag, which ends up in
     * SignInActivity.createIntent.
     */
    public void startSignIn(boolean isOobe, AuthResultListener listener) {
        SignInFlow.start(application, isOobe, listener);
    }

    public void signOut(final SignoutResultListener listener) {
        SignOutHelper.signOut(application, listener);
    }

}
