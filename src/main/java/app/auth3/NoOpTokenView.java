/*
 * A TokenView that shows nothing and resolves every retry prompt at once, so failures are reported
 * immediately.
 */
package app.auth3;

public class NoOpTokenView implements TokenView {
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void promptRetry(app.auth2.AuthError errorInfo, Continuation continuation) {

        continuation.onResolved();
    }
}
