package app.dialog4;

/**
 * A document link with its version: the privacy policy or the EULA of the agreement config.
 */
public class VersionedName {
    public final String url;
    public final int version;

    public VersionedName(String url, int version) {
        this.url = url;
        this.version = version;
    }

    public String getUrl() {
        return this.url;
    }

    public String getText() {
        return this.url;
    }

    public int getVersion() {
        return this.version;
    }

    public String getName() {
        return this.url;
    }

    public int getResId() {
        return this.version;
    }
}
