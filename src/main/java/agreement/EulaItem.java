package agreement;

/**
 * One agreement of a usage, as the EULA/PP config lists it: its id, the opt-in agreement id, its
 * text, its privacy-policy page, its version and what agreeing to it allows.
 */
public class EulaItem {
    public final String id;
    public final String agreementId;
    public final String text;
    public final String ppUrl;
    public final int version;
    public final boolean logUpload;
    public final boolean adIdUpload;
    public final boolean questionnaireDisplay;

    public EulaItem(String id, String agreementId, String text, String ppUrl, int version,
                    boolean logUpload, boolean adIdUpload, boolean questionnaireDisplay) {
        this.id = id;
        this.agreementId = agreementId;
        this.text = text;
        this.ppUrl = ppUrl;
        this.version = version;
        this.logUpload = logUpload;
        this.adIdUpload = adIdUpload;
        this.questionnaireDisplay = questionnaireDisplay;
    }

    public String getId() {
        return this.id;
    }

    public String getKey() {
        return this.id;
    }

    public String getElvoLinId() {
        return this.id;
    }

    public String getName() {
        return this.id;
    }

    public String getAgreementId() {
        return this.agreementId;
    }

    public String getTitle() {
        return this.agreementId;
    }

    public String getValue() {
        return this.agreementId;
    }

    public String getText() {
        return this.text;
    }

    public String getLabel() {
        return this.text;
    }

    public String getDescription() {
        return this.text;
    }

    public String getContent() {
        return this.ppUrl;
    }

    public int getVersion() {
        return this.version;
    }

    public int getIndex() {
        return this.version;
    }

    public int getRequiredVersion() {
        return this.version;
    }

    public boolean isTrackingPurpose() {
        return this.logUpload;
    }

    public boolean isFlagged() {
        return this.logUpload;
    }

    public boolean isRequired() {
        return this.logUpload;
    }

    public boolean isAdCheckTarget() {
        return this.adIdUpload;
    }

    public boolean isEnabled() {
        return this.questionnaireDisplay;
    }

    public boolean getCategory() {
        return this.questionnaireDisplay;
    }
}
