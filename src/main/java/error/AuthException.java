/*
 * Client exception with its own module id; category and error id are inherited.
 */
package error;

public class AuthException extends ClientException {
    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }


    @Override
    public int getModuleId() {
        return 2;
    }
}
