/*
 * Starts the sign-out sequence in SignOutOnly mode with the app's AppSession, a no-op sign-out
 * listener, the main-thread executor and an empty language code, and reports to the caller's
 * listener.
 */
package app.account;

import android.app.Application;

import signout.NoOpSignoutListener;
import signout.SignoutResultListener;
import signout.SignoutSequence;
import app.util.MainThreadExecutor;

public class SignOutHelper {

    public static void signOut(Application application, final SignoutResultListener listener) {

        SignoutSequence.start(AppSession.getInstance(application), new NoOpSignoutListener(), MainThreadExecutor.getInstance(),
                SignoutSequence.SignoutMode.SignOutOnly, "", listener);
    }
}
