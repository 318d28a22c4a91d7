/*
 * Three entry points start SignInSequence with the application's session, a new ApiCallback, the
 * main-thread executor and a null argument. They differ in which SignInView handles the UI and in
 * the boolean flag passed.
 */
package app.signin;

import app.account.AppSession;

import jp.co.draratro.hes.home.SshApplication;

import app.util.MainThreadExecutor;

import signin.SignInListener;
import signin.SignInSequence;

/**
 * サインイン確認フロー起動。
 */
public class SignInLauncher {

    public static void launchWithCheck(SshApplication application, SignInListener listener) {
        // Check variant: the silent view is built with enabled false, so its canSignInAgain
        // returns false, and this is the only launcher that passes true.
        SignInSequence.start(AppSession.getInstance(application), new ApiCallback(application), new SilentSignInCallback(application, false), MainThreadExecutor.getInstance(), null, true, listener);
    }

    public static void launchWithLogin(SshApplication application, SignInListener listener) {
        // Login and progress variants differ only in the dialog view passed.
        SignInSequence.start(AppSession.getInstance(application), new ApiCallback(application), new AuthDialogController(application), MainThreadExecutor.getInstance(), null, false, listener);
    }

    public static void launchWithProgress(SshApplication application, SignInListener listener) {
        SignInSequence.start(AppSession.getInstance(application), new ApiCallback(application), new AccountDialogCallback(application), MainThreadExecutor.getInstance(), null, false, listener);
    }
}
