package app.logs.exception;

/** A failure of the log-upload library: a missing uploader, a key or cipher error. */
public class LogException extends RuntimeException {
    public LogException(String message) {
        super(message);
    }

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
