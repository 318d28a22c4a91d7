/*
 * Makes sure a session has the tokens it needs before the caller goes on. It looks for a user
 * token on the session's profile and an access token in the shared SessionStore, then recovers,
 * refreshes or registers them through request objects run by a ClientFactory. When a request fails
 * as Unauthorized, a sign-in flow starts; if sign-in succeeds, the same request runs again without
 * showing loading a second time. Loading state and error prompts go through the TokenView.
 * Outcomes reach the TokenCallback as onSuccess or onFailure posted on the dispatcher, and
 * failures arrive only after the view resolves its retry prompt.
 */
package app.auth3;

import account.auth.AuthSession;
import app.http.ErrorCode;
import app.auth2.SessionStore;
import core.ClientFactory;
import logging.Logger;
import app.util.MainThreadExecutor;
import core.Request;
import signin.DefaultSignInView;
import signin.NoOpTokenService;
import signin.SignInErrorInfo;
import signin.SignInListener;
import signin.SignInSequence;
import token.RecoverTokenRequest;
import token.RefreshTokenRequest;
import token.RegisterTokenRequest;

public class TokenSequence {
    /**
     * Log tag passed to every Logger.debug call in this class.
     */
    public static final String TAG = "d";

    /**
     * The session supplies the login hint and the current access and refresh tokens for each
     * request, and its user profile receives new user tokens.
     */
    public final AuthSession session;
    public final TokenView view;
    public final MainThreadExecutor dispatcher;
    public final TokenCallback callback;
    public final RefreshTokenRequest refreshRequest;
    public final RecoverTokenRequest recoverRequest;
    public final RegisterTokenRequest registerRequest;
    /**
     * Runs the three request objects; start builds it from the dispatcher.
     */
    public final ClientFactory taskRunner;

    /**
     * Only stores its collaborators; nothing runs until runSequence is called, which start does
     * right after construction.
     */
    public TokenSequence(
            AuthSession session,
            TokenView view,
            MainThreadExecutor dispatcher,
            TokenCallback callback,
            RefreshTokenRequest refreshRequest,
            RecoverTokenRequest recoverRequest,
            RegisterTokenRequest registerRequest,
            ClientFactory taskRunner
    ) {
        this.session = session;
        this.view = view;
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.refreshRequest = refreshRequest;
        this.recoverRequest = recoverRequest;
        this.registerRequest = registerRequest;
        this.taskRunner = taskRunner;
    }

    /**
     * Entry point: creates fresh request objects and a ClientFactory bound to the dispatcher for
     * this one run, then begins the sequence at once. Nothing is returned; results come only
     * through callback, which may be null.
     */
    public static void start(
            AuthSession session,
            TokenView view,
            MainThreadExecutor dispatcher,
            TokenCallback callback
    ) {
        Logger.debug(TAG, "BDAInitializeSequence start");

        RefreshTokenRequest refreshRequest = new RefreshTokenRequest();
        RecoverTokenRequest recoverRequest = new RecoverTokenRequest();
        RegisterTokenRequest registerRequest = new RegisterTokenRequest();

        ClientFactory taskRunner = ClientFactory.create(dispatcher);
        TokenSequence sequence = new TokenSequence(
                session,
                view,
                dispatcher,
                callback,
                refreshRequest,
                recoverRequest,
                registerRequest,
                taskRunner
        );
        sequence.runSequence();
    }

    /**
     * Wraps an auth2 error as a RecoverToken failure, passing its error type, error code and
     * getCode() value to the AuthError constructor in that order.
     */
    public final AuthError buildRecoverInfo(app.auth2.AuthError errorInfo) {
        return new AuthError(errorInfo.getErrorType(), errorInfo.getErrorCode(), errorInfo.getCode(), AuthError.TokenOperation.RecoverToken);
    }

    /**
     * Same field mapping as buildRecoverInfo, tagged RefreshToken.
     */
    public final AuthError buildRefreshInfo(app.auth2.AuthError errorInfo) {
        return new AuthError(errorInfo.getErrorType(), errorInfo.getErrorCode(), errorInfo.getCode(), AuthError.TokenOperation.RefreshToken);
    }

    /**
     * Maps a sign-in error to an AuthError tagged RefreshToken, with the sign-in message as code
     * and the title as message; the recover and register sign-in failure paths also use it.
     */
    public final AuthError buildRefreshInfoFromAuth(SignInErrorInfo info) {
        return new AuthError(info.getType(), info.getMessage(), info.getTitle(), AuthError.TokenOperation.RefreshToken);
    }

    /**
     * Same field mapping as buildRecoverInfo, tagged RegisterToken.
     */
    public final AuthError buildRegisterInfo(app.auth2.AuthError errorInfo) {
        return new AuthError(errorInfo.getErrorType(), errorInfo.getErrorCode(), errorInfo.getCode(), AuthError.TokenOperation.RegisterToken);
    }

    /**
     * Acts on the first missing piece: no user token means recover, which also stores new access
     * and refresh tokens; a user token without an access token means refresh; with both present it
     * reports success without sending any request. For example, profile token "abc" with an empty
     * stored access token goes to refreshUserToken(true).
     */
    public void runSequence() {
        if (!hasUserToken()) {
            recoverUserToken(true);
        } else if (!hasAccessToken()) {
            refreshUserToken(true);
        } else {
            notifySuccess();
        }
    }

    /**
     * Null and empty both count as absent; the token is read from the session's user profile,
     * which recover and register success write.
     */
    public final boolean hasUserToken() {
        return !(session.getUserProfile().getToken() == null || session.getUserProfile().getToken().isEmpty());
    }

    /**
     * Reads the access token from the SessionStore singleton rather than from the session; null or
     * empty counts as absent. Recover, refresh and register success all write it there.
     */
    public final boolean hasAccessToken() {
        return !(SessionStore.getInstance().getAccessToken() == null || SessionStore.getInstance().getAccessToken().isEmpty());
    }

    /**
     * Posts through the dispatcher instead of calling directly, so the callback runs on the
     * dispatcher even when this is called from a request callback; a null callback makes it a
     * no-op after logging.
     */
    public final void notifyFailure(final AuthError errorInfo) {
        Logger.debug(TAG, "notifyFailure(errorInfo)");

        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(errorInfo);
                }
            }
        });
    }

    /**
     * Same posting rule as notifyFailure, so even the immediate success in runSequence is
     * delivered through the dispatcher rather than inside start.
     */
    public final void notifySuccess() {
        Logger.debug(TAG, "notifySuccess()");

        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Fetches a user token using the session's login hint and its current tokens. showLoading is
     * false when this is re-entered after sign-in, because the Unauthorized path starts sign-in
     * without hiding the indicator shown by the first attempt.
     */
    public final void recoverUserToken(boolean showLoading) {
        Logger.debug(TAG, "recoverUserToken()");

        // Without a login hint no request is sent; nothing has been shown yet, so the view only
        // prompts, and resolving the prompt reports an unknown RecoverToken failure.
        if (session.getLoginHint() == null) {
            Logger.debug(TAG, "UserCredential is null");
            view.promptRetry(app.auth2.AuthError.unknown(), new TokenView.Continuation() {
                @Override
                public void onResolved() {
                    notifyFailure(buildRecoverInfo(app.auth2.AuthError.unknown()));
                }
            });
            return;
        }

        if (showLoading) {
            view.showLoading();
        }
        // Params order is access token, login hint, refresh token, session; the error callback
        // chooses among registering, signing in again, or failing.
        taskRunner.execute(recoverRequest, new RecoverTokenRequest.Params(session.getAccessToken(), session.getLoginHint(), session.getRefreshToken(), session), new Request.Callback<RecoverTokenRequest.Result, app.auth2.AuthError>() {
            @Override
            public void onError(app.auth2.AuthError error) {
                Logger.debug(TAG, "recoverUserToken() error");
                // E40400 switches from recovering to registering a new token
                if (error.getErrorCode().equals("E40400")) {
                    // registerUserToken never calls showLoading, so any indicator from this
                    // attempt stays up until registration succeeds or fails.
                    registerUserToken();
                } else {
                    // Starts sign-in with a no-op token service and the default view; loading
                    // stays shown while sign-in runs, and the listener decides how the sequence
                    // continues.
                    if (error.getErrorType() == ErrorCode.Unauthorized) {
                        SignInSequence.start(session, new NoOpTokenService(), new DefaultSignInView(), dispatcher, null, false, new SignInListener() {

                            @Override
                            public void onSuccess() {

                                // Repeats the recover after sign-in; false avoids a second
                                // showLoading because the indicator was never hidden.
                                recoverUserToken(false);
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled sign-in fails at once, with no prompt, as an unknown
                                // RecoverToken error.
                                view.hideLoading();
                                notifyFailure(buildRecoverInfo(app.auth2.AuthError.unknown()));
                            }

                            @Override
                            public void onFailure(final SignInErrorInfo info) {
                                view.hideLoading();
                                // The view is prompted with an unknown error, but the reported
                                // failure carries the sign-in error's details.
                                view.promptRetry(app.auth2.AuthError.unknown(), new TokenView.Continuation() {
                                    @Override
                                    public void onResolved() {
                                        notifyFailure(buildRefreshInfoFromAuth(info));
                                    }
                                });
                            }
                        });
                        return;
                    }
                    // Any other error: hide loading, let the view prompt, and report this error as
                    // a RecoverToken failure only once the view resolves; no request is repeated
                    // here.
                    view.hideLoading();
                    view.promptRetry(error, new TokenView.Continuation() {
                        @Override
                        public void onResolved() {
                            notifyFailure(buildRecoverInfo(error));
                        }
                    });
                }
            }

            @Override
            public void onSuccess(RecoverTokenRequest.Result result) {
                Logger.debug(TAG, "recoverUserToken() success");
                // All three tokens are stored before notifying, so hasUserToken and hasAccessToken
                // see them when the callback runs, provided the values are non-empty.
                session.getUserProfile().setToken(result.getUserToken());
                SessionStore.getInstance().setAccessToken(result.getAccessToken());
                SessionStore.getInstance().setRefreshToken(result.getRefreshToken());
                view.hideLoading();
                notifySuccess();
            }
        });
    }

    /**
     * Refreshes the access and refresh tokens for an existing user token. Unlike recover, it needs
     * no login hint and has no error code that switches to register.
     */
    public final void refreshUserToken(boolean showLoading) {
        Logger.debug(TAG, "refreshUserToken()");

        if (showLoading) {
            view.showLoading();
        }

        // The params carry the profile's user token in the slot where recover sends the login
        // hint.
        taskRunner.execute(refreshRequest, new RefreshTokenRequest.Params(session.getAccessToken(), session.getUserProfile().getToken(), session.getRefreshToken(), session), new Request.Callback<RefreshTokenRequest.Result, app.auth2.AuthError>() {
            @Override
            public void onError(app.auth2.AuthError error) {
                Logger.debug(TAG, "refreshUserToken() error");
                // Same sign-in handling as recover: after a successful sign-in, refresh runs again
                // without a new showLoading.
                if (error.getErrorType() == ErrorCode.Unauthorized) {
                    SignInSequence.start(session, new NoOpTokenService(), new DefaultSignInView(), dispatcher, null, false, new SignInListener() {

                        @Override
                        public void onSuccess() {
                            refreshUserToken(false);
                        }

                        @Override
                        public void onCancel() {
                            view.hideLoading();
                            notifyFailure(buildRefreshInfo(app.auth2.AuthError.unknown()));
                        }

                        @Override
                        public void onFailure(final SignInErrorInfo info) {
                            view.hideLoading();
                            view.promptRetry(app.auth2.AuthError.unknown(), new TokenView.Continuation() {
                                @Override
                                public void onResolved() {
                                    notifyFailure(buildRefreshInfoFromAuth(info));
                                }
                            });
                        }
                    });
                    return;
                }
                // Other errors end as RefreshToken failures once the view resolves its prompt.
                view.hideLoading();
                view.promptRetry(error, new TokenView.Continuation() {
                    @Override
                    public void onResolved() {
                        notifyFailure(buildRefreshInfo(error));
                    }
                });
            }

            @Override
            public void onSuccess(RefreshTokenRequest.Result result) {
                Logger.debug(TAG, "refreshUserToken() success");

                // The user token is left as it is; only the access and refresh tokens are
                // replaced.
                SessionStore.getInstance().setAccessToken(result.getAccessToken());
                SessionStore.getInstance().setRefreshToken(result.getRefreshToken());
                view.hideLoading();
                notifySuccess();
            }
        });
    }

    /**
     * Creates a new user token for the login hint. Within this class it is called from recover's
     * E40400 branch and from its own sign-in retry; it never calls showLoading and relies on any
     * indicator already shown.
     */
    public final void registerUserToken() {
        // Without a login hint it prompts and then reports a failure built by buildRecoverInfo, so
        // that failure is tagged RecoverToken.
        if (session.getLoginHint() == null) {
            view.promptRetry(app.auth2.AuthError.unknown(), new TokenView.Continuation() {
                @Override
                public void onResolved() {
                    notifyFailure(buildRecoverInfo(app.auth2.AuthError.unknown()));
                }
            });
            return;
        }

        // Sends the same params as recover: access token, login hint, refresh token, session.
        taskRunner.execute(registerRequest, new RegisterTokenRequest.Params(session.getAccessToken(), session.getLoginHint(), session.getRefreshToken(), session), new Request.Callback<RegisterTokenRequest.Result, app.auth2.AuthError>() {
            @Override
            public void onError(app.auth2.AuthError error) {
                Logger.debug(TAG, "registerUserToken() error");
                if (error.getErrorType() == ErrorCode.Unauthorized) {
                    SignInSequence.start(session, new NoOpTokenService(), new DefaultSignInView(), dispatcher, null, false, new SignInListener() {

                        @Override
                        public void onSuccess() {
                            // After a successful sign-in, registration is tried again with the
                            // session's current login hint.
                            registerUserToken();
                        }

                        @Override
                        public void onCancel() {
                            view.hideLoading();
                            notifyFailure(buildRegisterInfo(app.auth2.AuthError.unknown()));
                        }

                        @Override
                        public void onFailure(final SignInErrorInfo info) {
                            view.hideLoading();
                            view.promptRetry(app.auth2.AuthError.unknown(), new TokenView.Continuation() {
                                @Override
                                public void onResolved() {
                                    notifyFailure(buildRefreshInfoFromAuth(info));
                                }
                            });
                        }
                    });
                    return;
                }
                // Other errors end as RegisterToken failures once the view resolves its prompt.
                view.hideLoading();
                view.promptRetry(error, new TokenView.Continuation() {
                    @Override
                    public void onResolved() {
                        notifyFailure(buildRegisterInfo(error));
                    }
                });
            }

            @Override
            public void onSuccess(RegisterTokenRequest.Result result) {
                Logger.debug(TAG, "recoverUserToken() success");

                // Like recover success, it stores the user token on the profile and both tokens in
                // SessionStore before hiding loading and notifying.
                session.getUserProfile().setToken(result.getUserToken());
                SessionStore.getInstance().setAccessToken(result.getAccessToken());
                SessionStore.getInstance().setRefreshToken(result.getRefreshToken());
                view.hideLoading();
                notifySuccess();
            }
        });
    }
}
