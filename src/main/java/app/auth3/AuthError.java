/*
 * Carries a token failure to TokenCallback: an error type, a code, a message and which token
 * operation (refresh, recover or register) failed.
 */
package app.auth3;

import app.http.ErrorCode;

public class AuthError {
    public final ErrorCode type;
    public final String code;
    public final String message;
    public final TokenOperation operation;

    public AuthError(ErrorCode type, String code, String message, TokenOperation operation) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.operation = operation;
    }

    public String getCode() {
        return code;
    }

    public ErrorCode getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Tags which TokenSequence step produced the error.
     */
    public enum TokenOperation {
        RefreshToken,
        RecoverToken,
        RegisterToken
    }
}
