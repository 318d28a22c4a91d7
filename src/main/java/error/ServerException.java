/*
 * Client exception with its own module id, built from a message and a cause.
 */
package error;

public class ServerException extends ClientException {

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getModuleId() {
        return 4;
    }
}
