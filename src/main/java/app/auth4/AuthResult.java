package app.auth4;

import app.http.ErrorCode;

/**
 * The AuthResult class represents the result of an authentication attempt.
 * It contains information about the response, URL, status code, state, and error.
 */
public class AuthResult {

    /**
     * The response from the authentication attempt.
     */
    public final ErrorCode response;

    /**
     * The URL associated with the authentication attempt.
     */
    public final String url;
    /**
     * The status code of the authentication response.
     */
    public final int statusCode;
    /**
     * The state of the authentication attempt.
     */
    public final String state;
    /**
     * The error message, if any, from the authentication attempt.
     */
    public final String error;

    /**
     * Stores all five values as given without checks, so any of the string fields and response may
     * be null.
     */
    public AuthResult(ErrorCode response, String url, int statusCode, String state, String error) {
        this.response = response;
        this.url = url;
        this.statusCode = statusCode;
        this.state = state;
        this.error = error;
    }
}
