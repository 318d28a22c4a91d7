package welcome;

/**
 * What the welcome screen hands on to: its start and stop, and the agree check box, agree button
 * and EULA link.
 */
public interface WelcomePresenter {
    void start();

    void stop();

    void onAgreeCheckChanged(boolean isChecked);

    void onAgreeButtonClicked();

    void onEulaLinkClicked();
}
