/*
 * Error type delivered to Request callbacks by the auth tasks, holding an ErrorCode plus the
 * server's error and error_description strings. reportError turns an HttpException whose message
 * holds a JSON error body into an AuthError. It falls back to createUnknown when the message is
 * null or lacks either key.
 */
package account.auth;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.ErrorCode;
import net.HttpException;
import logging.Logger;
import core.Request;

public final class AuthError implements Request.Error {

    public static final String logTag = "e";
    public final ErrorCode errorCode;
    public final String error;
    public final String errorDescription;

    public AuthError(ErrorCode errorCode, String error, String errorDescription) {
        this.errorCode = errorCode;
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * Unknown code with empty strings, used wherever no detail is available.
     */
    public static AuthError createUnknown() {
        return new AuthError(ErrorCode.Unknown, "", "");
    }

    public static void reportError(HttpException e, Request.Callback callback) {
        // A null message leaves nothing to parse.
        if (e.getMessage() == null) {
            callback.onError(createUnknown());
            return;
        }

        String error;
        String errorDescription;

        Logger.debug(logTag, "Error is " + e.getMessage());
        try {
            // The message is read as the server's JSON body. For example,
            // {"error":"invalid_grant","error_description":"x"} gives error "invalid_grant" and
            // description "x"; both keys are required.
            JSONObject errorJson = new JSONObject(e.getMessage());
            error = errorJson.getString("error");
            errorDescription = errorJson.getString("error_description");
        } catch (JSONException e1) {
            Logger.error(logTag, "JSONException ", e1);
            callback.onError(createUnknown());
            return;
        }
        // The code comes from the exception's getErrorType, not from the body.
        callback.onError(new AuthError(e.getErrorType(), error, errorDescription));
    }

    @Override
    public String getDescription() {
        return errorDescription;
    }

    public String getError() {
        return error;
    }

    public ErrorCode getErrorType() {
        return errorCode;
    }
}
