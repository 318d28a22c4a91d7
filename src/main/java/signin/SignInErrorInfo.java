/*
 * Immutable record of why a sign-in step failed. SignInSequence builds it for
 * SignInListener.onFailure, and its Trigger tells which step produced it.
 */
package signin;

import app.http.ErrorCode;

public class SignInErrorInfo {
    /**
     * Zero when the source has no numeric code, as for refresh and UI-unavailable errors.
     */
    public final int code;
    public final String detail;
    public final String message;
    public final Trigger source;
    public final String title;
    public final ErrorCode type;

    public SignInErrorInfo(ErrorCode type, String message, int code, String title, String detail, Trigger source) {
        this.type = type;
        this.message = message;
        this.code = code;
        this.title = title;
        this.detail = detail;
        this.source = source;
    }

    public ErrorCode getType() {
        return this.type;
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDetail() {
        return this.detail;
    }

    public enum Trigger {
        RefreshToken,
        SignIn,
        TokenRetrieval,
        UIUnavailableToSignIn,
        UnableToReLogin
    }
}
