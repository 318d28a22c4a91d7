/*
 * Abstract base above the client exceptions that fixes the category id at 12 for every subclass
 * that does not override getCategoryId.
 */
package error;

import app.error.QvrException;

public abstract class ServiceException extends QvrException {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getCategoryId() {
        return 12;
    }
}
