/*
 * Starts an interactive sign-in and reports through AuthResultListener; SignInSequence sets retry
 * after refresh problems.
 */
package signin;

import app.auth4.AuthRequest;
import app.auth4.AuthResultListener;

public interface TokenService {
    void requestSignIn(AuthRequest authRequest, boolean retry, AuthResultListener authResultListener);
}
