/*
 * Deletes the user's account. execute sends a DELETE to serverUrl + "account?lang=<language>" and
 * reports an empty DeleteAccountResult when the call returns without an exception. Authorization
 * comes from the token held in the shared TokenStore, not from params. HTTP errors go through
 * AuthError.reportError.
 */
package account.auth;

import net.HttpClient;
import net.HttpException;
import logging.Logger;
import core.Request;

public class DeleteAccountTask extends Request<DeleteAccountTask.DeleteAccountParams, DeleteAccountTask.DeleteAccountResult, AuthError> {

    public static final String logTag = "d";

    public HttpClient createHttpClient() {
        return new HttpClient();
    }

    @Override
    public void execute(DeleteAccountParams params) {
        if (params == null) return;

        String response;
        try {
            String lang = params.getLanguage();
            // The language is appended as it stands; a null language yields "?lang=null" through
            // string concatenation.
            String langParam = "?lang=" + lang;
            Logger.debug(logTag, "DeleteAccount Param is " + langParam);
            HttpClient client = createHttpClient();
            // The TokenStore token has to be set before this runs; otherwise the header becomes
            // "Bearer null".
            client = RequestHeaders.applyStoredAuthHeaders(client);
            response = client.delete(params.getServerUrl() + "account" + langParam, 20000);
        } catch (HttpException e) {
            Logger.debug(logTag, "HttpException " + e);
            AuthError.reportError(e, getCallback());
            return;
        }
        Logger.debug(logTag, "Response is" + response);
        // The response body is only logged, never parsed.
        getCallback().onSuccess(new DeleteAccountResult());
    }

    public static final class DeleteAccountParams implements Params {
        public final String serverUrl;
        public final String language;

        public DeleteAccountParams(String serverUrl, String language) {
            this.serverUrl = serverUrl;
            this.language = language;
        }

        public String getLanguage() {
            return language;
        }

        public String getServerUrl() {
            return serverUrl;
        }
    }

    public static final class DeleteAccountResult implements Result {
    }
}
