/*
 * Serves sign-in requests for the sign-in sequence by starting SignInFlow for the application with
 * a false flag and the caller's listener.
 */
package app.signin;

import app.account.SignInFlow;

import app.auth4.AuthRequest;
import app.auth4.AuthResultListener;

import jp.co.draratro.hes.home.SshApplication;

import signin.TokenService;

public class ApiCallback implements TokenService {

    public final SshApplication application;

    public ApiCallback(SshApplication application) {
        this.application = application;
    }

    /**
     * サインインを要求します。
     *
     * @param request           認証画面の引数
     * @param enforceSignInOnly 使用されません
     * @param listener          サインインの結果を受け取ります
     */
    @Override
    public void requestSignIn(AuthRequest request,
                              boolean enforceSignInOnly,
                              AuthResultListener listener) {
        // Both the request and enforceSignInOnly are ignored; only the listener receives the
        // result.
        SignInFlow.start(application, false, listener);
    }
}
