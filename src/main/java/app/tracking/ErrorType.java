package app.tracking;

/**
 * Error categories, each paired with a tag. UNKNOWN's tag differs from its constant name.
 * allValues returns a new array of all three constants in declaration order.
 */
public enum ErrorType {
    NETWORK_CONNECTION("NETWORK_CONNECTION"),
    GENERAL("GENERAL"),
    UNKNOWN("UNKNOWN_ERROR");

    public final String tag;

    ErrorType(String tag) {
        this.tag = tag;
    }

    public static ErrorType[] allValues() {
        return new ErrorType[] {
            NETWORK_CONNECTION,
            GENERAL,
            UNKNOWN
        };
    }

    public String getTag() {
        return tag;
    }
}
