/*
 * Starts the sign-out sequence in DeleteAccountOnly mode with the app's AppSession, a no-op
 * sign-out listener, the main-thread executor and the language-code string resource, and reports
 * the result to the caller's listener.
 */
package app.account;

import android.app.Application;

import jp.co.draratro.hes.home.R;

import signout.NoOpSignoutListener;
import signout.SignoutResultListener;
import signout.SignoutSequence;
import app.util.MainThreadExecutor;

public class DeleteAccountHelper {

    public static void deleteAccount(Application application, final SignoutResultListener listener) {

        SignoutSequence.start(AppSession.getInstance(application), new NoOpSignoutListener(), MainThreadExecutor.getInstance(),
                SignoutSequence.SignoutMode.DeleteAccountOnly, application.getString(R.string.MdcimLangCode), listener);
    }
}
