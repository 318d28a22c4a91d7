package app.http2;

import java.io.IOException;

/**
 * A REST call answered with an HTTP error status; the message is the server's, when it sent one.
 */
public class HttpError extends IOException {
    public final int code;

    public HttpError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
