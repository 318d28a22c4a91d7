package availability;

/**
 * Tells whether the client id can be had now.
 */
public interface AvailabilityChecker {
    boolean isAvailable();
}
