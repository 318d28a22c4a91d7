package net;

import app.http.ErrorCode;

/**
 * A failed request of {@link HttpClient}: the message holds the response body (null when there was
 * none) and the error type tells the HTTP status or the transport failure.
 */
public class HttpException extends Exception {

    private final ErrorCode errorType;

    public HttpException(ErrorCode errorType, String body) {
        super(body);
        this.errorType = errorType;
    }

    public ErrorCode getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "HttpException(" + errorType + ")";
    }
}
