/*
 * Client exception with its own module id, built from a message and cause.
 */
package error;

public class ProtocolException2 extends ClientException {
    public ProtocolException2(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getModuleId() {
        return 0x03;
    }
}
