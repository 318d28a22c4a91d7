/*
 * Exchanges a refresh token for a new access token. execute posts refresh_token, client_id and
 * grant_type to the token path and reads access_token plus an optional idp_token_status. It
 * reports a RefreshTokenResult that reuses the refresh token from params. Static fields shared by
 * all instances let a caller force an error: with emulateError set, the next execute reports
 * emulatedErrorCode and then clears the flag through cancel. cancel also interrupts and drops
 * refreshThread, a static slot this class never assigns itself.
 */
package account.auth;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.ErrorCode;
import net.HttpClient;
import net.HttpException;
import logging.Logger;
import core.Request;

public class RefreshTokenTask extends Request<RefreshTokenTask.RefreshTokenParams, RefreshTokenTask.RefreshTokenResult, AuthError> {

    /**
     * Static, so it affects every instance, and it is cleared after one emulated error.
     */
    public static boolean emulateError;
    /**
     * Read only while emulateError is set; if it is null, the AuthError carries a null code.
     */
    public static ErrorCode emulatedErrorCode;
    public static final String logTag = "h";
    public static Thread refreshThread;

    /**
     * Resets emulation and interrupts the stored thread, if one is set. Nulling the field makes a
     * second call leave the thread alone.
     */
    public static void cancel() {
        emulateError = false;
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    public HttpClient createHttpClient() {
        return new HttpClient();
    }

    @Override
    public void execute(RefreshTokenParams params) {
        // Checked before the params null check, so an emulated error is reported even for null
        // params.
        if (emulateError) {
            Logger.debug(logTag, "execute emulate error");
            getCallback().onError(new AuthError(emulatedErrorCode, "", ""));
            // Clears the flag so that only this one execute sees the emulated error.
            cancel();
            return;
        }
        if (params == null) return;

        // A missing refresh token is reported as an unknown error without sending any request.
        if (params.getRefreshToken() == null) {
            getCallback().onError(AuthError.createUnknown());
            return;
        }

        String body = "refresh_token=" + params.getRefreshToken() + "&client_id=" + params.getClientId() + "&grant_type=refresh_token";
        String response;
        try {
            HttpClient http = createHttpClient();
            http = RequestHeaders.applyFormHeaders(http);
            response = http.post(params.getServerUrl() + "token", body, 20000);
        } catch (HttpException e) {
            Logger.debug(logTag, "HttpException " + e);
            AuthError.reportError(e, getCallback());
            return;
        }
        
        // Any refresh token in the response is ignored; the result keeps the one that was sent.
        String refreshToken = params.getRefreshToken();
        String accessToken;
        String idpTokenStatus;
        try {
            JSONObject refreshJson = new JSONObject(response);
            accessToken = refreshJson.getString("access_token");
            // optString returns an empty string when the key is absent, so idpTokenStatus is never
            // null.
            idpTokenStatus = refreshJson.optString("idp_token_status");
        } catch (JSONException e) {
            Logger.debug(logTag, "JSONException " + e);
            getCallback().onError(AuthError.createUnknown());
            return;
        }

        // refreshToken cannot be null here because of the earlier check, but it can be empty. In
        // that case the request has already been sent and the failure shows only at this point.
        if (accessToken.isEmpty() || refreshToken.isEmpty()) {
            getCallback().onError(AuthError.createUnknown());
            return;
        }
        getCallback().onSuccess(new RefreshTokenResult(accessToken, refreshToken, idpTokenStatus));
    }

    public static final class RefreshTokenResult implements Result {

        public final String accessToken;
        public final String refreshToken;
        public final String idpTokenStatus;

        public RefreshTokenResult(String accessToken, String refreshToken, String idpTokenStatus) {
            
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.idpTokenStatus = idpTokenStatus;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getIdpTokenStatus() {
            return idpTokenStatus;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }

    public static final class RefreshTokenParams implements Params {

        public final String refreshToken;
        public final String clientId;
        public final String serverUrl;

        public RefreshTokenParams(String refreshToken, String clientId, String serverUrl) {
            this.refreshToken = refreshToken;
            this.clientId = clientId;
            this.serverUrl = serverUrl;
        }

        public String getClientId() {
            return clientId;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
