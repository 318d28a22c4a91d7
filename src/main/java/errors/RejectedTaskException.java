package errors;

import app.logs.exception.UploadException;

/** A task handed to an upload queue that has already been shut down. */
public class RejectedTaskException extends UploadException {
    public RejectedTaskException(String message) {
        super(message);
    }
}
