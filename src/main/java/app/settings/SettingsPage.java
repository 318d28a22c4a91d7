package app.settings;

/**
 * The stored consent for one agreement page: its id, the version agreed to and whether it was
 * accepted.
 */
public class SettingsPage {
    public String id;
    public int version;
    public boolean accepted;

    public SettingsPage(String id, int version, boolean accepted) {
        this.id = id;
        this.version = version;
        this.accepted = accepted;
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
