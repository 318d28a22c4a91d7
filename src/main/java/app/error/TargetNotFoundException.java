package app.error;

/**
 * A search ended without finding the device it was looking for.
 */
public class TargetNotFoundException extends Exception {
    public TargetNotFoundException(String message) {
        super(message);
    }
}
