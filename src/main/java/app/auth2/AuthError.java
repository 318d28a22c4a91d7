/*
 * Turns an HttpException from an auth call into an AuthError and passes it to a Request.Callback.
 * The three static handlers run the same steps. They report unknown() when the exception has no
 * message, and clear stored tokens when the type is Unauthorized. Then they parse the message as a
 * JSON object and copy its "error_code" and "message" fields into the result. They differ only in
 * what they clear: handleAuthError empties both SessionStore tokens, while the other two empty the
 * TokenStore token.
 */
package app.auth2;

import net.HttpException;
import app.http.ErrorCode;

import account.auth.TokenStore;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import core.Request;

public final class AuthError implements Request.ErrorInfo {
    public final ErrorCode errorType;
    public final String errorCode;
    public final String message;
    public static final String TAG = "a";

    public AuthError(ErrorCode errorType, String errorCode, String message) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Used whenever there is nothing to parse: a null message, or a body that is not a JSON
     * object.
     */
    public static AuthError unknown() {
        return new AuthError(ErrorCode.Unknown, "", "");
    }

    public static void handleAuthError(HttpException error, Request.Callback callback) {
        // Returning here skips the Unauthorized check, so a response with no message leaves the
        // stored tokens in place.
        if (error.getMessage() == null) {
            callback.onError(unknown());
            return;
        }

        // Clearing happens before parsing, so an Unauthorized response empties the tokens even
        // when its body then fails to parse.
        if (error.getErrorType() == ErrorCode.Unauthorized) {
            SessionStore.getInstance().setAccessToken(null);
            SessionStore.getInstance().setRefreshToken(null);
        }

        Logger.debug(TAG, "Error is " + error.getMessage());
        String errorCode = "";
        String errorMessage = "";

        try {
            // optString gives "" for a missing key, so only a body that is not a JSON object
            // reaches the catch. For example, {"message":"x"} yields code "" and message "x".
            JSONObject jsonError = new JSONObject(error.getMessage());
            errorCode = jsonError.optString("error_code");
            errorMessage = jsonError.optString("message");
        } catch (JSONException e) {
            Logger.exception(TAG, "JSONException ", e);
            callback.onError(unknown());
            return;
        }

        callback.onError(new AuthError(error.getErrorType(), errorCode, errorMessage));
    }

    public static void handleAuthFailure(HttpException error, Request.Callback callback) {
        if (error.getMessage() == null) {
            callback.onError(unknown());
            return;
        }

        if (error.getErrorType() == ErrorCode.Unauthorized) {
            TokenStore.getInstance().setToken(null);
        }

        Logger.debug(TAG, "Error is " + error.getMessage());
        String errorCode = "";
        String errorMessage = "";

        try {
            JSONObject jsonError = new JSONObject(error.getMessage());
            errorCode = jsonError.optString("error_code");
            errorMessage = jsonError.optString("message");
        } catch (JSONException e) {
            Logger.exception(TAG, "JSONException ", e);
            callback.onError(unknown());
            return;
        }

        callback.onError(new AuthError(error.getErrorType(), errorCode, errorMessage));
    }

    public static void handleTokenError(HttpException error, Request.Callback callback) {
        // Logged ahead of the null check, so the type is recorded even when the callback receives
        // unknown().
        Logger.debug(TAG, "Error code is" + error.getErrorType());

        if (error.getMessage() == null) {
            callback.onError(unknown());
            return;
        }

        if (error.getErrorType() == ErrorCode.Unauthorized) {
            TokenStore.getInstance().setToken(null);
        }

        Logger.debug(TAG, "Error is " + error.getMessage());
        String errorCode = "";
        String errorMessage = "";

        try {
            JSONObject jsonError = new JSONObject(error.getMessage());
            errorCode = jsonError.optString("error_code");
            errorMessage = jsonError.optString("message");
        } catch (JSONException e) {
            Logger.exception(TAG, "JSONException ", e);
            callback.onError(unknown());
            return;
        }

        callback.onError(new AuthError(error.getErrorType(), errorCode, errorMessage));
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public ErrorCode getErrorType() {
        return errorType;
    }

    @Override
    public String getCode() {
        // Returns the message text, not errorCode; the code itself is read through getErrorCode.
        return message;
    }
}
