/*
 * Lists the result codes an HttpException can carry, covering HTTP statuses and local failures
 * such as network, SSL and timeout errors.
 */
package app.http;

/**
 * Represents the mapped HTTP and application error codes.
 */
public enum ErrorCode {

    OK,
    Created,
    BadRequest,
    Unauthorized,
    Forbidden,
    NotFound,
    NotAcceptable,
    RequestTimeout,
    RequestEntityTooLarge,
    InternalServerError,
    NotImplemented,
    ServiceUnavailable,
    Unknown,
    NetworkError,
    ApplicationException,
    SocketTimeoutError, SSLException, BadGateway;

    /**
     * Builds a new array on each call holding all 18 constants in declaration order, so changing
     * it does not affect other callers.
     */
    public static ErrorCode[] allCodes() {
        return new ErrorCode[] {
            OK,
            Created,
            BadRequest,
            Unauthorized,
            Forbidden,
            NotFound,
            NotAcceptable,
            RequestTimeout,
            RequestEntityTooLarge,
            InternalServerError,
            NotImplemented,
            ServiceUnavailable,
            Unknown,
            NetworkError,
            ApplicationException,
            SocketTimeoutError,
            SSLException,
            BadGateway
        };
    }
}
