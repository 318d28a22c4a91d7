/*
 * Runs an OAuth authorization-code login with PKCE. startAuthorization creates a fresh code
 * verifier, nonce and state, builds the authorize URL and hands it to the UrlOpener.
 * handleRedirect checks the returned state and has the ClientFactory run the code-exchange task.
 * When autoRedirect is set, the account-info task runs next. Either way, finishAuthorization
 * stores the tokens and reports through AuthSessionCallback, and each failure goes to onError. The
 * three generated values live in fields, so startAuthorization must run before handleRedirect on
 * the same instance.
 */
package app.auth4;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import account.auth.AccountInfoTask;
import account.auth.AccountInfoTask.AccountInfoParams;
import account.auth.AccountInfoTask.AccountInfoResult;
import account.auth.AuthError;
import account.auth.AuthSession.LoginMode;
import account.auth.AuthorizationCodeTask;
import account.auth.AuthorizationCodeTask.AuthorizationCodeParams;
import account.auth.AuthorizationCodeTask.AuthorizationCodeResult;
import account.auth.IdTokenParser;
import account.auth.TokenStore;

import app.dialog4.UrlOpener;
import core.ClientFactory;
import logging.Logger;
import core.Request.Callback;

public class AuthSession {

    public static final String TAG = "b";

    public final AuthSessionCallback callback;
    public final UrlOpener browser;
    public final ClientFactory service;
    public final account.auth.AuthSession config;
    public final AuthorizationCodeTask tokenService;
    public final AccountInfoTask userInfoService;

    /**
     * When true, a successful code exchange is followed by an account-info request; when false,
     * onTokens receives null email, name and sign-in id.
     */
    public final boolean autoRedirect;

    public final account.auth.AuthSession.LoginMode prompt;

    public final String country;

    /**
     * startAuthorization sets these three together and handleRedirect reads them. Calling
     * startAuthorization again replaces all three, so a redirect answering the earlier URL then
     * fails the state check.
     */
    public String codeVerifier;
    public String nonce;
    public String state;

    public final IdTokenParser discovery;

    public AuthSession(AuthSessionCallback callback, UrlOpener browser, ClientFactory service, account.auth.AuthSession config,
                               IdTokenParser discovery, boolean autoRedirect,
                               LoginMode prompt, String country) {
        this(callback, browser, service, config, new AuthorizationCodeTask(), new AccountInfoTask(), discovery, autoRedirect, prompt, country);
    }

    public AuthSession(AuthSessionCallback callback, UrlOpener browser, ClientFactory service, account.auth.AuthSession config,
                               AuthorizationCodeTask tokenService, AccountInfoTask userInfoService, IdTokenParser discovery,
                               boolean autoRedirect, account.auth.AuthSession.LoginMode prompt, String country) {
        this.callback = callback;
        this.browser = browser;
        this.service = service;
        this.config = config;
        this.tokenService = tokenService;
        this.userInfoService = userInfoService;
        this.discovery = discovery;
        this.autoRedirect = autoRedirect;
        this.prompt = prompt;
        this.country = country;
    }

    /**
     * 64 random bytes in unpadded base64url give 86 characters (512 bits / 6, rounded up), inside
     * the 43 to 128 range PKCE allows for a verifier.
     */
    public static String generateCodeVerifier() {
        byte[] bytes = new byte[64];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * 32 random bytes encode to 43 unpadded base64url characters; the value goes into the
     * authorize URL and into the code exchange.
     */
    public static String generateNonce() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * 70 random bytes encode to 94 unpadded base64url characters; handleRedirect compares the
     * returned state with this value.
     */
    public static String generateState() {
        byte[] bytes = new byte[70];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    // Returns the S256 code challenge, or the verifier itself when hashing is unavailable.
    public static String toCodeChallenge(String codeVerifier) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The verifier is base64url text, so single-byte encoding hashes exactly its ASCII
            // characters; if the charset name is not recognised, the second catch returns the
            // plain verifier.
            digest.update(codeVerifier.getBytes("ISO_8859_1"));
            byte[] hash = digest.digest();
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException exception) {
            Logger.error(TAG, "SHA-256 is not supported on this device! Using plain challenge", exception);
            return codeVerifier;
        } catch (UnsupportedEncodingException exception) {
            Logger.error(TAG, "ISO-8859-1 encoding not supported on this device!", exception);
            return codeVerifier;
        }
    }

    /**
     * The state argument must be non-null because its equals is called. If startAuthorization has
     * not run, this.state is null, equals returns false and the unknown error is reported.
     */
    public void handleRedirect(String authCode, String state
    ) {
        if (!state.equals(this.state)) {
            callback.onError(AuthError.createUnknown());
        } else {
            // Sends the code with the saved verifier and nonce plus client id, server URL and
            // redirect URI from config; the anonymous callback receives the outcome.
            service.execute(tokenService, new AuthorizationCodeParams(authCode, codeVerifier, nonce, discovery,
                    config.getClientId(), config.getServerUrl(), config.getRedirectUri()), new Callback<AuthorizationCodeResult, AuthError>() {
                @Override
                public void onError(AuthError authError) {
                    callback.onError(authError);
                }

                @Override
                public void onSuccess(AuthorizationCodeResult result) {
                    if (autoRedirect) {
                        fetchUserInfo(result);
                    } else {
                        finishAuthorization(result, null);
                    }
                }
            });
        }
    }

    /**
     * Uses the access token just obtained; result is final so the inner callback can pass it to
     * finishAuthorization. If this request fails, nothing is stored and only onError runs.
     */
    public final void fetchUserInfo(final AuthorizationCodeResult result) {
        service.execute(userInfoService, new AccountInfoParams(config.getServerUrl(), result.getAccessToken()),
                new Callback<AccountInfoTask.AccountInfoResult, AuthError>() {
                    @Override
                    public void onError(AuthError authError) {
                        callback.onError(authError);
                    }

                    @Override
                    public void onSuccess(AccountInfoResult accountInfoResult) {
                        finishAuthorization(result, accountInfoResult);
                    }
                });
    }

    /**
     * The new values must be stored before the URL is built, because handleRedirect later reads
     * the same fields.
     */
    public void startAuthorization() {
        codeVerifier = generateCodeVerifier();
        nonce = generateNonce();
        Logger.debug(TAG, "Nonce is" + nonce);
        state = generateState();

        // getServerUrl is concatenated directly before user/authorize, so it must already end with
        // a path separator.
        String URL = config.getServerUrl() + "user/authorize" +
                "?client_id=" +
                config.getClientId() +
                "&redirect_uri=" +
                config.getRedirectUri() +
                "&response_mode=query" +
                "&response_type=code" +
                "&scope=openid" +
                "&claims=%7B%22id_token%22%3A%7B%22idp_identifier%22%3Anull%7D%2C%22userinfo%22%3A%7B%22idp_identifier%22%3Anull%7D%7D" +
                "&country=" + country;

        // A non-null prompt wins over config. With prompt null and config mode NONE, no prompt is
        // added, and prompt NONE adds nothing whatever config holds. Any other mode adds its
        // getValue().
        if (this.prompt == null) {
            if (this.config.getLoginMode() != LoginMode.NONE) {
                URL += "&prompt=" + this.config.getLoginMode().getValue();
            }
        } else {
            if (this.prompt != LoginMode.NONE) {
                URL += "&prompt=" + this.prompt.getValue();
            }
        }
        // The challenge comes from the stored verifier, so the verifier later sent by
        // handleRedirect matches what the server received here.
        URL += "&state=" +
                state +
                "&nonce=" +
                nonce +
                "&code_challenge=" +
                toCodeChallenge(codeVerifier) +
                "&code_challenge_method=S256";
        browser.openUrl(URL);
    }

    /**
     * Stores the refresh token, user id and access token before calling onTokens, so they are in
     * place when the listener runs.
     */
    public final void finishAuthorization(AuthorizationCodeResult result, AccountInfoResult accountInfoResult) {
        config.getSessionStore().setRefreshToken(result.getRefreshToken());
        config.getSessionStore().setReadyId(result.getUserId());
        TokenStore.getInstance().setToken(result.getAccessToken());
        if (accountInfoResult != null) {
            callback.onTokens(result.getProvider(), accountInfoResult.getEmail(),
                    accountInfoResult.getName(), accountInfoResult.getSignInId());
        } else {
            callback.onTokens(result.getProvider(), null, null, null);
        }
    }
}
