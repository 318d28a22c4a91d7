/*
 * Opens a non-empty URL in an in-app WebView screen. WebViewActivity.createIntent builds the
 * launch intent from the stored AppHost, and the held activity starts it. Null or empty URLs are
 * ignored.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.WebViewActivity;

import app.dialog4.UrlOpener;
import app.ui.theme.AppHost;

/**
 * A class that opens a URL in a new activity, displayed in a WebView.
 */
public class WebViewUrlOpener implements UrlOpener {

    public final AppHost config;
    public final Activity activity;

    public WebViewUrlOpener(AppHost config, Activity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = WebViewActivity.createIntent(config, activity, url);
        activity.startActivity(intent);
    }
}
