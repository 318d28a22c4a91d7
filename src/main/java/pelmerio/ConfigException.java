package pelmerio;

/**
 * The type Config exception.
 */
public final class ConfigException extends RuntimeException {
    /**
     * Instantiates a new Config exception.
     */
    public ConfigException() {
    }

    /**
     * Instantiates a new Config exception.
     *
     * @param message the message
     */
    public ConfigException(String message) {
        // The message goes to RuntimeException; the no-argument constructor leaves it null.
        super(message);
    }
}
