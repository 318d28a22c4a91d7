package welcome;

/**
 * The welcome screen as its presenter drives it (app/signin/ui/SignInFragment).
 */
public interface SignInView {
    void setPresenter(WelcomePresenter presenter);

    void setLoading(boolean isLoading);

    void showSignInResultToast();

    void showMessageToast();

    void showErrorDialog();

    void onSignedOutChanged(boolean isSignedOut);

    void onFinishedChanged(boolean isFinished);
}
