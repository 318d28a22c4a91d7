/*
 * Revokes a refresh token in one of two ways fixed at construction. SignOut posts to the revoke
 * path; DeleteAccount sends a DELETE with the same body to the account path. The form body carries
 * the token, a refresh_token type hint and the client id. Success reports an empty
 * RevokeTokenResult, and HTTP errors go through AuthError.reportError.
 */
package account.auth;

import net.HttpClient;
import net.HttpException;
import logging.Logger;
import core.Request;

public class RevokeTokenTask extends Request<RevokeTokenTask.RevokeTokenParams, RevokeTokenTask.RevokeTokenResult, AuthError> {
    /**
     * Fixed per instance, so one task always revokes the same way.
     */
    public final RevokeType revokeType;
    public static final String logTag = "j";

    public enum RevokeType {

        SignOut,
        DeleteAccount;

        public static RevokeType[] allTypes() {
            return new RevokeType[]{SignOut, DeleteAccount};
        }
    }

    public RevokeTokenTask(RevokeType revokeType) {
        this.revokeType = revokeType;
    }

    public HttpClient createHttpClient() {
        return new HttpClient();
    }

    @Override
    public void execute(RevokeTokenParams params) {
        if (params == null) return;

        // A null token is reported as an unknown error without sending any request.
        if (params.getRefreshToken() == null) {
            getCallback().onError(AuthError.createUnknown());
            return;
        }
        String body = "token=" + params.getRefreshToken()
                + "&token_type_hint=refresh_token"
                + "&client_id=" + params.getClientId();
        String response;
        try {
            switch (revokeType) {
                case SignOut: {
                    HttpClient http = createHttpClient();
                    http = RequestHeaders.applyFormHeaders(http);
                    response = http.post(params.getServerUrl() + "revoke", body, 20000);
                    break;
                }
                case DeleteAccount: {
                    HttpClient http = createHttpClient();
                    http = RequestHeaders.applyFormHeaders(http);
                    response = http.deleteWithBody(params.getServerUrl() + "account", body, 20000);
                    break;
                }
                // Unreachable with the two current constants. A null revokeType throws
                // NullPointerException at the switch instead of reaching this branch.
                default:
                    return;
            }
        } catch (HttpException e) {
            Logger.debug(logTag, "HttpException " + e);
            AuthError.reportError(e, getCallback());
            return;
        }
        // The response is only logged; success does not depend on its content.
        Logger.debug(logTag, "Response is" + response);
        getCallback().onSuccess(new RevokeTokenResult());
    }

    public static final class RevokeTokenResult implements Result {

        public RevokeTokenResult() {
        }
    }

    public static final class RevokeTokenParams implements Params {

        public final String refreshToken;
        public final String clientId;
        public final String serverUrl;

        public RevokeTokenParams(String refreshToken, String clientId, String serverUrl) {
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
