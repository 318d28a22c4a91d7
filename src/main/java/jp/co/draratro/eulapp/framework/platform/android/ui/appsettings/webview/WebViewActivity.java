/*
 * Shows a WebPageFragment full-screen for one URL and acts as both its page host and its
 * ResultCallback. The URL and an optional request id come from saved state after recreation,
 * otherwise from the launching intent. Back presses, including the toolbar home item, first let
 * the fragment go back in its history and finish the activity only when it cannot.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

import java.io.Serializable;

import app.callback.ResultCallback;
import app.ui.TransparencyMode;
import app.ui.theme.AppHost;
import app.ui.theme.BaseThemeActivity;
import app.web.Loader;
import app.web.UrlTask;

public class WebViewActivity extends BaseThemeActivity
        implements WebPageFragment.WebPageHost, ResultCallback {
    public UrlTask presenter;

    //The current URL that fragment should load with.
    public String url;
    public Object requestId;
    public WebPageFragment webFragment;

    /**
     * Only the URL extra is set; a caller that wants a request id must add an extra_requestid
     * extra itself, or getResult returns null.
     */
    public static Intent createIntent(AppHost host, Context context, String url) {
        Intent intent = new Intent(context, host.getWebViewActivityClass());
        intent.putExtra("extra_url", url);
        return intent;
    }

    @Override
    public TransparencyMode getTransparencyMode() {
        return TransparencyMode.NO_TRANSPARENT;
    }

    @Override
    public void attach(Loader view) {
        // Each call creates a presenter for the latest view and the current URL.
        presenter = new UrlTask(view, url);
    }


    @Override
    public Object getResult() {
        return requestId; //It will return requestId that started the activity
    }

    @Override
    public boolean accept(String str, Object obj) {
        return false; // URLs are never handled here
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString("extra_url");
            this.requestId = savedInstanceState.get("extra_requestid");
        } else {
            this.url = getIntent().getStringExtra("extra_url");
            this.requestId = getIntent().getSerializableExtra("extra_requestid");
        }
        webFragment = new WebPageFragment();
        // Each onCreate, including after recreation, commits a new fragment that replaces any
        // fragment already in the content container.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, webFragment).commit();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!webFragment.goBackIfPossible()) {
                    finish();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through the back dispatcher so it follows the same fragment-first rule as
            // the back key.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_url", this.url);
        // requestId must be Serializable or null, or this cast throws ClassCastException.
        outState.putSerializable("extra_requestid", (Serializable) this.requestId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        super.onSaveInstanceState(outState, persistentState);
        // This overload itself writes only the URL under the same key.
        outState.putString("extra_url", this.url);
    }

}
