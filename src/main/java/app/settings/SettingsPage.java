package app.settings;

/**
 * The stored consent state of one usage agreement: its id, the version answered and the answer.
 * Kept as JSON in the settings preferences.
 */
public class SettingsPage {
    private final String elvoLinId;
    private final int version;
    private boolean accepted;

    public SettingsPage(String elvoLinId, int version, boolean accepted) {
        this.elvoLinId = elvoLinId;
        this.version = version;
        this.accepted = accepted;
    }

    public String getElvoLinId() {
        return this.elvoLinId;
    }

    public String getId() {
        return this.elvoLinId;
    }

    public String getName() {
        return this.elvoLinId;
    }

    public String getUsageId() {
        return this.elvoLinId;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isAccepted() {
        return this.accepted;
    }

    public boolean isAgreed() {
        return this.accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
