/*
 * A checked exception whose only content is the message handed to Exception.
 */
package app.error2;

public class FrameworkException extends Exception {

    public FrameworkException(String message) {
        super(message);
    }

}
