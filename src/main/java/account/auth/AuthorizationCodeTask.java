/*
 * Exchanges an authorization code for tokens and resolves the signed-in user. execute posts the
 * code, redirect URI, client id and code verifier to the server's token path. parseTokenResponse
 * then reads refresh_token and access_token from the reply. resolveUser runs the params'
 * IdTokenParser over the access token, checking the nonce and client id. On success it reports the
 * token subject, the provider chosen by resolveProvider and both tokens. HTTP errors go through
 * AuthError.reportError; every other failure step reports an unknown AuthError.
 */
package account.auth;

import org.json.JSONException;
import org.json.JSONObject;

import net.HttpClient;
import net.HttpException;
import logging.Logger;
import core.Request;

public class AuthorizationCodeTask extends Request<AuthorizationCodeTask.AuthorizationCodeParams, AuthorizationCodeTask.AuthorizationCodeResult, AuthError> {

    public static final String logTag = "i";

    /**
     * Overridable factory, called once per execute so each request gets its own headers.
     */
    public HttpClient createHttpClient() {
        return new HttpClient();
    }

    @Override
    public void execute(AuthorizationCodeParams params) {
        // A null params returns without any callback.
        if (params == null) return;

        // The fields are appended in this order, each value exactly as it stands. For example,
        // code abc and client id app give
        // grant_type=authorization_code&code=abc&redirect_uri=...&client_id=app&code_verifier=...
        String body = "grant_type=authorization_code&code=" + params.getAuthCode()
                + "&redirect_uri=" + params.getRedirectUri()
                + "&client_id=" + params.getClientId()
                + "&code_verifier=" + params.getCodeVerifier();
        String response;
        try {
            Logger.debug(logTag, params.getServerUrl() + "token");
            HttpClient http = createHttpClient();
            // Only the form content type is set; this request carries no Authorization header.
            http = RequestHeaders.applyFormHeaders(http);
            response = http.post(params.getServerUrl() + "token", body, 20000);
        } catch (HttpException e) {
            Logger.debug(logTag, "HttpException " + e);
            AuthError.reportError(e, getCallback());
            return;
        }
        // params is passed on because resolveUser needs its parser, nonce and client id.
        parseTokenResponse(params, response);
    }

    // The first provider whose name occurs in the identity provider identifier wins
    public final IdentityProvider resolveProvider(UserIdentity user) {
        // userId here is the idp_identifier claim that IdTokenParser stores. The checks run in a
        // fixed order that differs from the enum's declaration order, and contains is
        // case-sensitive. An identifier containing two provider values therefore resolves to
        // whichever is tested first, and one with no match stays None.
        String userId = user.getUserId();
        IdentityProvider provider = IdentityProvider.None;
        if (userId.contains(IdentityProvider.Amazon.getValue())) {
            provider = IdentityProvider.Amazon;
        } else if (userId.contains(IdentityProvider.Google.getValue())) {
            provider = IdentityProvider.Google;
        } else if (userId.contains(IdentityProvider.Apple.getValue())) {
            provider = IdentityProvider.Apple;
        } else if (userId.contains(IdentityProvider.FaceBook.getValue())) {
            provider = IdentityProvider.FaceBook;
        } else if (userId.contains(IdentityProvider.SonyDev.getValue())) {
            provider = IdentityProvider.SonyDev;
        } else if (userId.contains(IdentityProvider.SonyProduction.getValue())) {
            provider = IdentityProvider.SonyProduction;
        }
        return provider;
    }

    public final void parseTokenResponse(AuthorizationCodeParams params, String response) {
        String refreshToken;
        String accessToken;
        try {
            JSONObject refreshJson = new JSONObject(response);
            refreshToken = refreshJson.getString("refresh_token");
            accessToken = refreshJson.getString("access_token");
        } catch (JSONException e) {
            Logger.debug(logTag, "JSONException " + e);
            getCallback().onError(AuthError.createUnknown());
            return;
        }

        // Tokens that are present but empty also count as failure, so a success result always
        // carries two non-empty tokens.
        if (refreshToken.isEmpty() || accessToken.isEmpty()) {
            getCallback().onError(AuthError.createUnknown());
        } else {
            resolveUser(params, refreshToken, accessToken);
        }
    }

    public final void resolveUser(AuthorizationCodeParams params, String refreshToken, String accessToken) {
        IdTokenParser idTokenParser = params.getIdTokenParser();
        // The access token is decoded as a JWT. A null user means a required claim is missing, the
        // nonce differs, or the audience is not this client id.
        UserIdentity user = idTokenParser.parseIdToken(accessToken, params.getNonce(), params.getClientId());
        if (user != null) {
            Logger.debug(logTag, "MdcimUserId is " + user.getSubject());
            // The result's userId is the token subject (sub), not the idp identifier used to pick
            // the provider.
            getCallback().onSuccess(new AuthorizationCodeResult(user.getSubject(), resolveProvider(user), accessToken, refreshToken));
        } else {
            getCallback().onError(AuthError.createUnknown());
        }
    }

    /**
     * The IdTokenParser travels with the params, so the caller decides which parser validates the
     * token.
     */
    public static final class AuthorizationCodeParams implements Params {

        public final String authCode;
        public final String codeVerifier;
        public final IdTokenParser idTokenParser;
        public final String nonce;
        public final String clientId;
        public final String serverUrl;
        public final String redirectUri;

        public AuthorizationCodeParams(String authCode, String codeVerifier, String nonce, IdTokenParser idTokenParser, String clientId, String serverUrl, String redirectUri) {
            this.authCode = authCode;
            this.codeVerifier = codeVerifier;
            this.nonce = nonce;
            this.idTokenParser = idTokenParser;
            this.clientId = clientId;
            this.serverUrl = serverUrl;
            this.redirectUri = redirectUri;
        }

        public String getClientId() {
            return clientId;
        }

        public String getAuthCode() {
            return authCode;
        }

        public String getCodeVerifier() {
            return codeVerifier;
        }

        public IdTokenParser getIdTokenParser() {
            return idTokenParser;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getNonce() {
            return nonce;
        }

        public String getRedirectUri() {
            return redirectUri;
        }
    }

    public static final class AuthorizationCodeResult implements Result {
        public final String userId;
        public final IdentityProvider provider;
        public final String accessToken;
        public final String refreshToken;

        public AuthorizationCodeResult(String userId, IdentityProvider provider, String accessToken, String refreshToken) {
            this.userId = userId;
            this.provider = provider;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public IdentityProvider getProvider() {
            return provider;
        }

        public String getUserId() {
            return userId;
        }
    }
}
