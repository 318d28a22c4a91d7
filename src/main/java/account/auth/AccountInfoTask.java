/*
 * Fetches the signed-in user's account details. execute sends an authenticated GET to the server's
 * account_info path and passes the reply body to parseAccountInfo, which builds an
 * AccountInfoResult. Both outcomes reach the caller through the callback inherited from Request:
 * an HTTP failure goes to AuthError.reportError, and a body that cannot be parsed becomes an
 * unknown AuthError. The server URL is joined directly to "account_info", so it has to end with a
 * path separator for the path to form.
 */
package account.auth;

import org.json.JSONException;
import org.json.JSONObject;

import net.HttpClient;
import net.HttpException;
import logging.Logger;
import core.Request;

public class AccountInfoTask extends Request<AccountInfoTask.AccountInfoParams, AccountInfoTask.AccountInfoResult, AuthError> {

    public static final String logTag = "a";

    /**
     * Overridable factory. execute calls it once per request, so each request gets a fresh client
     * with its own headers.
     */
    public HttpClient createHttpClient() {
        return new HttpClient();
    }

    @Override
    public void execute(AccountInfoParams params) {
        // A null params returns without calling the callback, so a caller waiting on it is never
        // notified.
        if (params == null) return;

        String response;
        try {
            HttpClient http = createHttpClient();
            // Adds the form content type and a bearer Authorization header built from the access
            // token in params.
            http = RequestHeaders.applyAuthHeaders(http, params.getAccessToken());
            response = http.get(params.getServerUrl() + "account_info", 20000);
        } catch (HttpException e) {
            Logger.debug(logTag, "HttpException " + e);
            // Turns the HTTP failure into an AuthError, delivers it through onError, then returns
            // so no parsing is attempted.
            AuthError.reportError(e, getCallback());
            return;
        }
        
        Logger.debug(logTag, "Response is" + response);
        parseAccountInfo(response);
    }

    public final void parseAccountInfo(String response) {
        Logger.debug(logTag, "Account info is" + response);

        String id;
        String email;
        String name;
        String signinId;
        try {
            JSONObject json = new JSONObject(response);
            id = json.getString("id");
            email = json.getString("email");
            name = json.getString("name");
            // signinid is optional and an absent field becomes an empty string, so signInId is
            // never null. id, email and name are required: a missing one throws JSONException.
            signinId = json.has("signinid") ? json.getString("signinid") : "";
        } catch (JSONException e) {
            Logger.debug(logTag, "JSONException " + e);
            // A non-JSON body or a missing required field is reported as an unknown error.
            getCallback().onError(AuthError.createUnknown());
            return;
        }

        getCallback().onSuccess(new AccountInfoResult(id, email, name, signinId));
    }
    
    public static final class AccountInfoParams implements Params {

        public final String serverUrl;
        public final String accessToken;

        public AccountInfoParams(String serverUrl, String accessToken) {
            this.serverUrl = serverUrl;
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getServerUrl() {
            return serverUrl;
        }
    }

    /**
     * userId has no getter and is read through its public field.
     */
    public static final class AccountInfoResult implements Result {

        public final String userId;
        public final String email;
        public final String name;
        public final String signInId;

        public AccountInfoResult(String userId, String email, String name, String signInId) {
            this.userId = userId;
            this.email = email;
            this.name = name;
            this.signInId = signInId;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getSignInId() {
            return signInId;
        }
    }
}
