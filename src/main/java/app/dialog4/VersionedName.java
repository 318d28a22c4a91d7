package app.dialog4;

/**
 * A link text (a URL) with the version of the document it names.
 */
public class VersionedName {
    public final String name;
    public final int version;

    public VersionedName(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
