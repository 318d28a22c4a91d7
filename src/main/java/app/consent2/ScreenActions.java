/*
 * Screen-level operations: progress display, agreement state, and closing the screen.
 */
package app.consent2;

public interface ScreenActions {
    public void showProgress();

    public void hideProgress();

    public void setAgreed(final boolean checked);

    public void finishScreen();
}
