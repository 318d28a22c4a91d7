/*
 * Client exception carrying its own module id; its constructors take a message with or without a
 * cause.
 */
package error;

public class TimeoutException2 extends ClientException {

    public TimeoutException2(String message) {
        super(message);
    }

    public TimeoutException2(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getModuleId() {
        return 1;
    }
}
