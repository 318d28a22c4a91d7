/*
 * Abstract base of the client exceptions that fixes error id 0 for all of them, while each
 * subclass supplies a module id.
 */
package error;

/**
 * 客户端异常
 */
public abstract class ClientException extends ServiceException {

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);

    }

    @Override
    public int getErrorId() {
        return 0x0;
    }
}
