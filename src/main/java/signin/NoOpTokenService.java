/*
 * TokenService that ignores every request and never calls the listener, so no sign-in outcome
 * follows.
 */
package signin;

import app.auth4.AuthRequest;
import app.auth4.AuthResultListener;

public class NoOpTokenService implements TokenService {
    @Override
    public void requestSignIn(AuthRequest authRequest, boolean retry, AuthResultListener authResultListener) {
    }
}
