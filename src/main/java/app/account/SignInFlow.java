package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.hes.home.SshApplication;
import jp.co.draratro.hes.home.mdcim.ui.signin.SignInActivity;

import app.auth4.AuthResult;
import app.auth4.AuthResultListener;
import app.tracking.PageId;
import app.http.ErrorCode;
import app.intent.IntentExtras;

/**
 * One-shot flow: each start builds a new instance that opens SignInActivity and waits for a single
 * local broadcast result.
 */
public class SignInFlow {

    public SshApplication application;
    public AuthResultListener listener;
    public final boolean initialSignIn;

    /**
     * Only these four actions reach the receiver, and the switch below handles each of them.
     */
    public final IntentFilter signInFilter = new IntentFilter() {
        {
            addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_FINISHED_SUCCESSFULLY");
            addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_CANCELLED");
            addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_SIGN_IN_FAILED");
            addAction("com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_TOKEN_RETRIEVAL_FAILED");
        }
    };

    public SignInFlow(SshApplication application, boolean initialSignIn, AuthResultListener listener) {
        this.application = application;
        this.listener = listener;
        this.initialSignIn = initialSignIn;
    }

    public static void start(SshApplication application, boolean initialSignIn, AuthResultListener listener) {
        new SignInFlow(application, initialSignIn, listener).run();
    }

    @NonNull
    public final AuthResult parseResponse(Intent intent) {
        return new AuthResult(
                IntentExtras.getExtra(intent, "http_response", ErrorCode.class),
                intent.getStringExtra("error"),
                intent.getIntExtra("code", 0),
                intent.getStringExtra("description"),
                intent.getStringExtra("extra_error_data")
        );
    }

    public final void launchSignInActivity() {

        Intent intent = SignInActivity.createIntent(application, initialSignIn);
        application.startActivity(intent);

        // Only onReceive unregisters this receiver, so it stays registered until one of the
        // filtered actions arrives.
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver only handles the first sign-in result
                LocalBroadcastManager.getInstance(application).unregisterReceiver(this);

                switch (intent.getAction()) {
                    case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_FINISHED_SUCCESSFULLY":
                        listener.onSuccess();
                        break;
                    case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_CANCELLED":
                        listener.onCancel();
                        break;
                    case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_SIGN_IN_FAILED":
                        AuthResult result = parseResponse(intent);
                        // The report text reads like "step: signin, error: <url>" and is sent
                        // under the SIGNING page tag before the listener hears of the result.
                        String error = String.format("step: signin, error: %s", result.url);

                        application.getCoreManager().report(PageId.SIGNING.getTag(), null, error);

                        listener.onAuthRejected(result);
                        break;
                    case "com.sony.songpal.mdr.slp.ui.signin.ACTION_SIGN_IN_TOKEN_RETRIEVAL_FAILED":
                        AuthResult res = parseResponse(intent);
                        // Reported the same way as a sign-in failure, with the step named
                        // tokenRetrieval.
                        String err = String.format("step: tokenRetrieval, error: %s", res.url);

                        application.getCoreManager().report(PageId.SIGNING.getTag(), null, err);
                        listener.onAuthAccepted(parseResponse(intent));
                        break;
                    // Unknown actions are ignored, but the receiver has already been removed by
                    // then.
                    default:
                        break;
                }
            }
        }, signInFilter);
    }

    public final void run() {
        launchSignInActivity();
    }

}
