/*
 * Client exception with its own module id, created from a message alone or together with a cause.
 */
package error;

public class NetworkException extends ClientException {



    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getModuleId() {
        return 0;
    }
}
