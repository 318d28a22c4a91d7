/*
 * Opens a sign-in URL taken from the "sign_in_url" intent extra through ChromeTabsOpener, then
 * closes itself when the user comes back. hasResumed decides what onResume does: the first resume
 * only sets it, and any later resume finishes the activity 100 ms later on the main looper. A
 * recreated instance sets the flag in onCreate, so its first resume already closes it, and back
 * always finishes.
 */
package jp.co.draratro.hes.home.device;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.BaseFragment;
import jp.co.draratro.hes.home.R;
import app.browser.ChromeTabsOpener;
import app.ui.theme.BaseThemeActivity;

public class SimpleSignInActivity extends BaseThemeActivity {

    /**
     * False until the first onResume; once true, every onResume schedules finish.
     */
    public boolean hasResumed = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from an Application context, which
     * has no task of its own.
     */
    public static Intent createIntent(final Application application) {
        Intent intent = new Intent(application, SimpleSignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_sign_in_activity);
        if (savedInstanceState == null) {
            // Only a fresh start shows the fragment and opens the URL; a restored instance does
            // not open it again.
            showSignInFragment(false);
        } else {
            // Recreated while the sign-in page was open: the next resume closes this screen.
            hasResumed = true;
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Finishes outright, without popping any fragment first.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showSignInFragment(boolean addToBackStack) {
        setTitle("Sign in");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The container always holds a plain BaseFragment, replacing whatever was there.
        ft.replace(R.id.container, new BaseFragment());
        ft.commit();

        if (addToBackStack) {
            // Add the transaction to the back stack
            ft.addToBackStack(BaseFragment.class.getName());
        }

        // A missing extra gives null, which is passed to openUrl unchanged.
        String url = getIntent().getStringExtra("sign_in_url");
        ChromeTabsOpener navigator = new ChromeTabsOpener(this);
        navigator.openUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            // The handler is bound to the main looper, so finish runs on the UI thread after 100
            // ms.
            handler.postDelayed(new Runnable() {
                public void run() {
                    SimpleSignInActivity.this.finish();
                }
            }, 100);
        } else {
            // The first resume comes straight after onCreate, while the opened URL is about to
            // cover this screen, so it only arms the flag for the user's return.
            hasResumed = true;
        }
    }
}
