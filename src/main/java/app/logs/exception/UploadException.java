package app.logs.exception;

/** An upload of queued logs that could not be handed on or sent. */
public class UploadException extends LogException {
    public UploadException(String message) {
        super(message);
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
