/*
 * Brings the app to a signed-in state. run chooses between an interactive sign-in through
 * TokenService, a refresh-token call, or immediate success, based on the session store and the
 * cached access token. SignInView shows progress and, through SignInCallback, decides whether a
 * refresh problem becomes a cancel, a failure or a new sign-in. A successful refresh stores the
 * new refresh token in the session store and the access token in TokenStore before success is
 * reported. The static helpers let the anonymous callbacks reach instance members, and every
 * outcome goes to the listener through the mainThread executor.
 */
package signin;

import account.auth.AuthError;
import account.auth.AuthSession;
import account.auth.RefreshTokenTask;
import account.auth.TokenStore;
import app.auth4.AuthRequest;
import app.auth4.AuthResult;
import app.auth4.AuthResultListener;
import app.auth4.ResponseChecks;
import app.http.ErrorCode;
import core.ClientFactory;
import logging.Logger;
import app.util.MainThreadExecutor;
import core.Request;
import signout.SignoutCleanup;

public class SignInSequence {
    public static final String TAG = "g";
    /**
     * Supplies the session store holding the refresh token, plus the client id and server URL for
     * the refresh call.
     */
    public final AuthSession config;
    /**
     * When true, a stored session always triggers a refresh, even if an access token is cached.
     */
    public final boolean forceRefresh;
    public final SignInListener listener;
    public final MainThreadExecutor mainThread;
    public final RefreshTokenTask refreshClient;
    public final ClientFactory requestRunner;
    public final AuthRequest signInRequest;
    public final SignInView signInView;
    public final TokenService tokenService;

    public SignInSequence(AuthSession authSession, TokenService tokenService, SignInView signInView, MainThreadExecutor mainThreadExecutor, SignInListener signInListener, RefreshTokenTask refreshTokenTask, ClientFactory clientFactory, AuthRequest authRequest, boolean forceRefresh) {
        this.config = authSession;
        this.tokenService = tokenService;
        this.signInView = signInView;
        this.mainThread = mainThreadExecutor;
        this.listener = signInListener;
        this.refreshClient = refreshTokenTask;
        this.requestRunner = clientFactory;
        this.signInRequest = authRequest;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Builds a sequence with a new RefreshTokenTask and a ClientFactory on the same executor, then
     * runs it at once. No instance is returned, so callers see results only through the listener.
     */
    public static void start(AuthSession authSession, TokenService tokenService, SignInView signInView, MainThreadExecutor mainThreadExecutor, AuthRequest authRequest, boolean forceRefresh, SignInListener signInListener) {
        Logger.log(TAG, "MdcimInitializeSequence start");
        new SignInSequence(authSession, tokenService, signInView, mainThreadExecutor, signInListener, new RefreshTokenTask(), ClientFactory.create(mainThreadExecutor), authRequest, forceRefresh).run();
    }

    /**
     * These static forwarders are what the anonymous callbacks below call, and they add no logic
     * of their own.
     */
    public static void triggerSuccess(SignInSequence signInSequence) {
        signInSequence.notifySuccess();
    }

    public static SignInErrorInfo signInErrorOf(SignInSequence signInSequence, AuthResult authResult) {
        return signInSequence.signInErrorInfo(authResult);
    }

    public static void failWith(SignInSequence signInSequence, SignInErrorInfo signInErrorInfo) {
        signInSequence.notifyFailure(signInErrorInfo);
    }

    public static SignInErrorInfo tokenErrorOf(SignInSequence signInSequence, AuthResult authResult) {
        return signInSequence.tokenErrorInfo(authResult);
    }

    public static void triggerCancel(SignInSequence signInSequence) {
        signInSequence.notifyCancelled();
    }

    public static SignInView signInViewOf(SignInSequence signInSequence) {
        return signInSequence.signInView;
    }

    public static AuthSession configOf(SignInSequence signInSequence) {
        return signInSequence.config;
    }

    public static void signInWith(SignInSequence signInSequence, boolean retry) {
        signInSequence.signIn(retry);
    }

    public static SignInErrorInfo refreshErrorOf(SignInSequence signInSequence, AuthError authError) {
        return signInSequence.refreshErrorInfo(authError);
    }

    /**
     * A null listener is allowed, and the outcome is then dropped without notice.
     */
    private void dispatchCancel() {
        SignInListener signInListener = this.listener;
        if (signInListener != null) {
            signInListener.onCancel();
        }
    }

    private void dispatchFailure(SignInErrorInfo signInErrorInfo) {
        SignInListener signInListener = this.listener;
        if (signInListener != null) {
            signInListener.onFailure(signInErrorInfo);
        }
    }

    private void dispatchSuccess() {
        SignInListener signInListener = this.listener;
        if (signInListener != null) {
            signInListener.onSuccess();
        }
    }

    public final SignInErrorInfo refreshErrorInfo(AuthError authError) {
        // Maps the error type, error string and description into type, message and title. There is
        // no numeric code, so it is 0, and detail is null.
        return new SignInErrorInfo(authError.getErrorType(), authError.getError(), 0, authError.getDescription(), null, SignInErrorInfo.Trigger.RefreshToken);
    }

    public final SignInErrorInfo signInErrorInfo(AuthResult authResult) {
        return new SignInErrorInfo(authResult.response, authResult.url, authResult.statusCode, authResult.state, authResult.error, SignInErrorInfo.Trigger.SignIn);
    }

    public final SignInErrorInfo tokenErrorInfo(AuthResult authResult) {
        return new SignInErrorInfo(authResult.response, authResult.url, authResult.statusCode, authResult.state, authResult.error, SignInErrorInfo.Trigger.TokenRetrieval);
    }

    public final SignInErrorInfo uiUnavailableErrorInfo() {
        // Every field except the trigger is empty, so a consumer can tell this case only by its
        // trigger.
        return new SignInErrorInfo(null, null, 0, null, null, SignInErrorInfo.Trigger.UIUnavailableToSignIn);
    }

    public void run() {
        // Without stored credentials the user has to sign in; otherwise a stored token is reused unless a refresh is forced.
        if (!ResponseChecks.hasValue(this.config.getSessionStore())) {
            signIn(false);
        } else if (this.forceRefresh || !hasAccessToken()) {
            refreshToken();
        } else {
            notifySuccess();
        }
    }

    public final boolean hasAccessToken() {
        // A null token and an empty token both count as missing, so in either case run refreshes
        // when a session is stored.
        return (TokenStore.getInstance().getToken() == null || TokenStore.getInstance().getToken().isEmpty()) ? false : true;
    }

    public final void notifyCancelled() {
        Logger.log(TAG, "notifyCancelled()");
        // Hands the listener call to the mainThread executor instead of running it inline in the
        // caller. notifyFailure and notifySuccess do the same.
        this.mainThread.post(new Runnable() {
            @Override
            public final void run() {
                SignInSequence.this.dispatchCancel();
            }
        });
    }

    public final void notifyFailure(SignInErrorInfo signInErrorInfo) {
        Logger.log(TAG, "notifyFailure(errorInfo)");
        this.mainThread.post(new Runnable() {
            @Override
            public final void run() {
                SignInSequence.this.dispatchFailure(signInErrorInfo);
            }
        });
    }

    public final void notifySuccess() {
        Logger.log(TAG, "notifySuccess()");
        this.mainThread.post(new Runnable() {
            @Override
            public final void run() {
                SignInSequence.this.dispatchSuccess();
            }
        });
    }

    public final void refreshToken() {
        Logger.log(TAG, "refreshToken()");
        // Progress is shown here, and every refresh callback path hides it first.
        this.signInView.showProgress();
        // The request carries the stored refresh token together with the session's client id and
        // server URL.
        this.requestRunner.execute(this.refreshClient, new RefreshTokenTask.RefreshTokenParams(this.config.getSessionStore().getRefreshToken(), this.config.getClientId(), this.config.getServerUrl()), new Request.Callback<RefreshTokenTask.RefreshTokenResult, AuthError>() {
            @Override
            public void onError(AuthError authError) {
                SignInSequence.signInViewOf(SignInSequence.this).hideProgress();
                // An invalid refresh token clears the stored session through SignoutCleanup, but
                // only if the view can offer a new sign-in. The view then handles the error in
                // every case. DefaultSignInView, for example, keeps the session and retries, and
                // that retry fails as UI-unavailable.
                if (authError.getErrorType() == ErrorCode.BadRequest && "invalid_grant".equals(authError.getError()) && "Invalid RefreshToken".equals(authError.getDescription()) && SignInSequence.signInViewOf(SignInSequence.this).canSignInAgain()) {
                    SignoutCleanup.cleanup(SignInSequence.configOf(SignInSequence.this));
                }
                // The view's choice sets the outcome: cancel, continue to a RefreshToken failure,
                // or retry as an interactive sign-in.
                SignInSequence.signInViewOf(SignInSequence.this).handleRefreshError(authError, new SignInView.SignInCallback() {
                    @Override
                    public void onCancel() {
                        SignInSequence.triggerCancel(SignInSequence.this);
                    }

                    @Override
                    public void onContinue() {
                        SignInSequence.failWith(SignInSequence.this, SignInSequence.refreshErrorOf(SignInSequence.this, authError));
                    }

                    @Override
                    public void onRetry() {
                        SignInSequence.signInWith(SignInSequence.this, true);
                    }
                });
            }

            @Override
            public void onSuccess(final RefreshTokenTask.RefreshTokenResult refreshTokenResult) {
                SignInSequence.signInViewOf(SignInSequence.this).hideProgress();
                // A require_login status means the view must confirm before the tokens are used.
                // Continue stores them as the normal path does, while retry calls signIn(true)
                // without storing them.
                if ("require_login".equals(refreshTokenResult.getIdpTokenStatus())) {
                    SignInSequence.signInViewOf(SignInSequence.this).promptLogin(new SignInView.SignInCallback() {
                        @Override
                        public void onCancel() {
                            SignInSequence.triggerCancel(SignInSequence.this);
                        }

                        @Override
                        public void onContinue() {
                            SignInSequence.configOf(SignInSequence.this).getSessionStore().setRefreshToken(refreshTokenResult.getRefreshToken());
                            TokenStore.getInstance().setToken(refreshTokenResult.getAccessToken());
                            SignInSequence.triggerSuccess(SignInSequence.this);
                        }

                        @Override
                        public void onRetry() {
                            SignInSequence.signInWith(SignInSequence.this, true);
                        }
                    });
                    return;
                }
                // Both tokens are saved before success is posted, so the listener can read the new
                // access token from TokenStore.
                SignInSequence.configOf(SignInSequence.this).getSessionStore().setRefreshToken(refreshTokenResult.getRefreshToken());
                TokenStore.getInstance().setToken(refreshTokenResult.getAccessToken());
                SignInSequence.triggerSuccess(SignInSequence.this);
            }
        });
    }

    public final void signIn(boolean retry) {
        // When the view cannot sign in, this fails at once with UIUnavailableToSignIn and the
        // token service is never called.
        if (!this.signInView.canSignInAgain()) {
            notifyFailure(uiUnavailableErrorInfo());
        } else {
            // retry is passed through as given: false from run, true after a refresh error or
            // login prompt asks for it.
            this.tokenService.requestSignIn(this.signInRequest, retry, new AuthResultListener() {
                @Override
                public void onAuthAccepted(AuthResult authResult) {
                    SignInSequence.failWith(SignInSequence.this, SignInSequence.tokenErrorOf(SignInSequence.this, authResult));
                }

                @Override
                public void onAuthRejected(AuthResult authResult) {
                    SignInSequence.failWith(SignInSequence.this, SignInSequence.signInErrorOf(SignInSequence.this, authResult));
                }

                @Override
                public void onCancel() {
                    SignInSequence.triggerCancel(SignInSequence.this);
                }

                @Override
                public void onSuccess() {
                    SignInSequence.triggerSuccess(SignInSequence.this);
                }
            });
        }
    }
}
