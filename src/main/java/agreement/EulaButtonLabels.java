package agreement;

/**
 * The texts of one usage screen of the EULA/PP config: its title, the button labels for a single,
 * the last and a middle agreement, the check-all label and the next-button label.
 */
public class EulaButtonLabels {
    public final String title;
    public final String agreeLabel;
    public final String declineLabel;
    public final String startAgreeLabel;
    public final String startDeclineLabel;
    public final String proceedAgreeLabel;
    public final String proceedDeclineLabel;
    public final String checkAllLabel;
    public final String nextLabel;

    public EulaButtonLabels(String title, String agreeLabel, String declineLabel,
                            String startAgreeLabel, String startDeclineLabel,
                            String proceedAgreeLabel, String proceedDeclineLabel,
                            String checkAllLabel, String nextLabel) {
        this.title = title;
        this.agreeLabel = agreeLabel;
        this.declineLabel = declineLabel;
        this.startAgreeLabel = startAgreeLabel;
        this.startDeclineLabel = startDeclineLabel;
        this.proceedAgreeLabel = proceedAgreeLabel;
        this.proceedDeclineLabel = proceedDeclineLabel;
        this.checkAllLabel = checkAllLabel;
        this.nextLabel = nextLabel;
    }

    public String getTitle() {
        return this.title;
    }

    public String getName() {
        return this.title;
    }

    public String getElvoLinTitle() {
        return this.title;
    }

    public String getSingleAgreeLabel() {
        return this.agreeLabel;
    }

    public String getSingleDeclineLabel() {
        return this.declineLabel;
    }

    public String getLastAgreeLabel() {
        return this.startAgreeLabel;
    }

    public String getLastDeclineLabel() {
        return this.startDeclineLabel;
    }

    public String getMiddleAgreeLabel() {
        return this.proceedAgreeLabel;
    }

    public String getMiddleDeclineLabel() {
        return this.proceedDeclineLabel;
    }

    public String getCheckAllLabel() {
        return this.checkAllLabel;
    }

    public String getElvoLinShowAllTitle() {
        return this.checkAllLabel;
    }

    public String getCheckboxAgreeLabel() {
        return this.nextLabel;
    }

    public String getElvoLinButtonNextStr() {
        return this.nextLabel;
    }
}
