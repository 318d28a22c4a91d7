/*
 * Fetches the signed-in account's email, name and sign-in id using the stored token and reports
 * the outcome to one listener. start builds a sequence whose client comes from
 * ClientFactory.create(mainThreadExecutor), then calls requestAccountInfo. With no token it fails
 * at once. Otherwise it runs an AccountInfoTask against the session's server URL and routes the
 * task's error or success callback to notifyFailure or notifySuccess. Both notify methods log
 * first and skip the listener when it is null.
 */
package account;

import account.auth.AccountInfoTask;
import account.auth.AuthError;
import account.auth.AuthSession;
import account.auth.TokenStore;

import core.ClientFactory;
import logging.Logger;
import app.util.MainThreadExecutor;
import core.Request;

public class AccountInfoRefreshSequence {
    public final AuthSession client;
    public final ClientFactory accountService;

    public final AccountInfoListener listener;
    /**
     * Log tag shared by every message in this class.
     */
    public static final String TAG = "b";

    public AccountInfoRefreshSequence(AuthSession authSession, ClientFactory clientFactory, AccountInfoListener accountInfoListener) {
        this.client = authSession;
        this.accountService = clientFactory;
        this.listener = accountInfoListener;
    }

    // Forwards a successful result to the sequence's listener.
    public static void dispatchSuccess(AccountInfoRefreshSequence sequence, String email, String name, String signInId) {
        sequence.notifySuccess(email, name, signInId);
    }

    // Forwards a failure to the sequence's listener.
    public static void dispatchFailure(AccountInfoRefreshSequence sequence) {
        sequence.notifyFailure();
    }

    public static void start(AuthSession authSession, MainThreadExecutor mainThreadExecutor, AccountInfoListener accountInfoListener) {
        Logger.log(TAG, "AccountInfoRefreshSequence start");
        // The new sequence is not stored anywhere, but the anonymous callback inside
        // requestAccountInfo refers back to it, so the callback can still notify the listener.
        new AccountInfoRefreshSequence(authSession, ClientFactory.create(mainThreadExecutor), accountInfoListener).requestAccountInfo();
    }


    public final void notifyFailure() {
        Logger.log(TAG, "notifyFailure()");
        AccountInfoListener accountInfoListener = this.listener;
        if (accountInfoListener != null) {
            accountInfoListener.onFailure();
        }
    }

    public final void notifySuccess(String email, String name, String signInId) {
        Logger.log(TAG, "notifySuccess()");
        AccountInfoListener accountInfoListener = this.listener;
        if (accountInfoListener != null) {
            accountInfoListener.onSuccess(email, name, signInId);
        }
    }

    public final void requestAccountInfo() {
        String token = TokenStore.getInstance().getToken();
        // Without a token, no request is made and the listener gets onFailure right away.
        if (token == null) {
            notifyFailure();
        } else {
            // The request parameters pair the session's server URL with the token just read, so
            // the token is taken fresh on each call.
            this.accountService.execute(new AccountInfoTask(), new AccountInfoTask.AccountInfoParams(this.client.getServerUrl(), token), new Request.Callback<AccountInfoTask.AccountInfoResult, AuthError>() {

                @Override
                public void onError(AuthError authError) {
                    AccountInfoRefreshSequence.this.notifyFailure();
                }

                @Override
                public void onSuccess(AccountInfoTask.AccountInfoResult accountInfoResult) {
                    // Fields are passed in the listener's order: email, name, sign-in id.
                    AccountInfoRefreshSequence.this.notifySuccess(accountInfoResult.getEmail(), accountInfoResult.getName(), accountInfoResult.getSignInId());
                }
            });
        }
    }
}
