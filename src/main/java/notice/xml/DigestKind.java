package notice.xml;

/**
 * The digest an update item gives for its file, by the name the update info writes
 * ("MD5", "SHA1", "NONE"); any other name is UNKNOWN.
 */
public enum DigestKind {
    UNKNOWN(null),
    NONE(null),
    MD5("MD5"),
    SHA1("SHA-1");

    /** The MessageDigest algorithm, or null when there is none to check. */
    public final String algorithm;

    DigestKind(String algorithm) {
        this.algorithm = algorithm;
    }

    public static DigestKind of(String name) {
        if (name == null || name.isEmpty()) {
            return NONE;
        }
        for (DigestKind kind : values()) {
            if (kind.name().equalsIgnoreCase(name)) {
                return kind;
            }
        }
        return UNKNOWN;
    }
}
