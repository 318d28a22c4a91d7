/*
 * Base error type returning error id 5; each subclass shown here keeps that id and supplies its
 * own module id.
 */
package app.error3;

import app.error.ServiceException;

public abstract class BaseSdkError extends ServiceException {
    public BaseSdkError(String message) {
        super(message);
    }

    public BaseSdkError(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getErrorId() {
        return 5;
    }
}
