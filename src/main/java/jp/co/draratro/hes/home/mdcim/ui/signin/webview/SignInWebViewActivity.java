/*
 * Shows a sign-in page in a full-screen WebViewFragment. newIntent packs the URL into an extra,
 * and onCreate recovers it from saved state or from the intent. onCreate then adds a new fragment,
 * or looks up the one the fragment manager restored. When the fragment attaches it calls
 * attachView, which builds a UrlTask from the fragment and the stored URL, at most once per
 * activity instance. Back presses, including the toolbar's up arrow, finish the activity.
 */
package jp.co.draratro.hes.home.mdcim.ui.signin.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

import app.ui.theme.BaseThemeActivity;
import app.ui.TransparencyMode;
import app.web.Loader;
import app.web.UrlTask;

public class SignInWebViewActivity
extends BaseThemeActivity
implements WebViewFragment.ViewAttachListener {

    /**
     * The same key names both the intent extra and the saved-state entry, so onCreate reads either
     * source with one constant.
     */
    private static final String BUNDLE_KEY_SIGN_IN_URL = "sign_in_url";

    public WebViewFragment webViewFragment;
    public UrlTask presenter;
    public String signInUrl;

    /**
     * If signInUrl is null, getStringExtra in onCreate returns null too, and that null URL is what
     * the UrlTask receives.
     */
    public static Intent newIntent(final Context context, final String signInUrl) {
        final Intent starter = new Intent(context, SignInWebViewActivity.class);
        starter.putExtra(BUNDLE_KEY_SIGN_IN_URL, signInUrl);
        return starter;
    }

    @Override
    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.NO_TRANSPARENT;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The saved state only carries the URL when it was stored; otherwise fall back to the intent.
        signInUrl = (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_KEY_SIGN_IN_URL))
                ? savedInstanceState.getString(BUNDLE_KEY_SIGN_IN_URL)
                : getIntent().getStringExtra(BUNDLE_KEY_SIGN_IN_URL);

        super.onCreate(savedInstanceState);

        // signInUrl is assigned before the fragment is added or restored because attachView hands
        // it to the UrlTask when the fragment attaches.
        if (savedInstanceState == null) {
            webViewFragment = new WebViewFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, webViewFragment).commit();
        } else {
            webViewFragment = (WebViewFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
        }

        // The callback is tied to this activity's lifecycle and enabled from the start, so every
        // back press closes the screen instead of stepping back through the WebView's history.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow is routed through the dispatcher so it takes the same finish path as the
        // system back button.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState, final PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString(BUNDLE_KEY_SIGN_IN_URL, signInUrl);
    }

    @Override
    public void attachView(final Loader view) {
        // The guard keeps a single UrlTask per activity instance. If a fragment attaches again,
        // the existing task stays bound to the Loader it was first given.
        if (presenter == null) {
            presenter = new UrlTask(view, signInUrl);
        }
    }

}
