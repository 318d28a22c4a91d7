package error;

import app.error.AppException;

public abstract class ServiceException extends AppException {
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
