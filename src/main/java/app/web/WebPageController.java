/*
 * Configures a WebView for an activity and reacts to its page events. bindWebView applies the
 * settings, sets the scrollbar style and installs two inner clients that share the controller's
 * handler, progress bar and activity. The progress bar, when present, is shown at page start, fed
 * each progress value and hidden 300 ms after the page finishes or reaches 100 percent. One shared
 * Runnable does the hiding, so a new page start can cancel a pending hide. Navigation to the
 * session's redirect URI leaves the WebView: the URL goes to an ACTION_VIEW intent and the
 * activity finishes.
 */
package app.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.account.AppSession;
import logging.Logger;

import java.io.File;

public class WebPageController {
    public static final String TAG = "a";
    public final Handler handler;
    public final Runnable hideProgressTask;
    public ProgressBar progressBar;
    public Activity activity;
    public WebView webView;

    public WebPageController(Activity activity, ProgressBar progressBar) {
        // The handler is built on the current thread's looper, so the constructor must run on a
        // thread that has one, and the hide task later runs on that thread.
        handler = new Handler(Looper.myLooper());
        // One shared instance, so removeCallbacks in onPageStarted can cancel every hide posted by
        // earlier progress or finish events.
        hideProgressTask = new Runnable() {
            @Override
            public void run() {
                WebPageController.this.progressBar.setVisibility(View.GONE);
            }
        };
        this.activity = activity;
        this.progressBar = progressBar;
    }

    /**
     * Configures the given view, installs new client instances that work on this controller's
     * fields, and then keeps the view in the webView field.
     */
    public void bindWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        configureSettings(webSettings);
        hideScrollbar(webView);

        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        this.webView = webView;
    }

    public final void hideScrollbar(WebView webView) {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDomStorageEnabled(true);

        // Web storage databases go to a webStorage folder inside the activity's cache directory,
        // which is why activity must be set before this runs; the constructor sets it.
        String cacheDbPath = new File(activity.getCacheDir(), "webStorage").toString();
        webSettings.setDatabasePath(cacheDbPath);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLightTouchEnabled(false);
        webSettings.setNeedInitialFocus(false);

        webSettings.setUseWideViewPort(true);
        String useAgentString = webSettings.getUserAgentString();

        Logger.info(TAG, "useAgentString: " + useAgentString);
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Logger.verbose(TAG, "Console.log: " + cm.message() + " -- From line "
                    + cm.lineNumber() + " of "
                    + cm.sourceId());

            return super.onConsoleMessage(cm);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // An empty alert returns false so the WebView's default alert handling applies; any
            // other text is confirmed at once and only logged, and returning true means no dialog
            // is shown.
            if (message.length() == 0) {
                return false;
            } else {
                result.confirm();
                Logger.debug(TAG, message);
                return true;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The progress bar is optional; with a null bar, progress is neither shown nor hidden.
            if (null != progressBar) {
                Logger.verbose(TAG, "onProgressChanged: " + newProgress);
                progressBar.setProgress(newProgress);
            }
            // Progress 100 can arrive as well as onPageFinished, so the hide may be posted twice;
            // both posts run the same task, which only sets the bar to GONE.
            if (newProgress >= 100) {
                if (progressBar != null)
                    handler.postDelayed(hideProgressTask, 300);
            }
        }
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageFinished(view, url);

            if (null != progressBar) {
                handler.postDelayed(hideProgressTask, 300);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "onPageStarted: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageStarted(view, url, favicon);

            if (null != progressBar) {
                // Pending hides from the previous page are dropped before the bar is shown, or a
                // delayed hide could hide the new page's bar.
                handler.removeCallbacks(hideProgressTask);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // Hands URLs of the session's redirect URI over to an external viewer and closes this screen
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Matches only when the redirect URI equals scheme + "://" + host exactly. A port, path
            // or trailing slash in the redirect URI prevents any match.
            String redirectUri = AppSession.getInstance(activity.getApplication()).getRedirectUri();
            if (redirectUri.equals(request.getUrl().getScheme() + "://" + request.getUrl().getHost())) {
                Uri uri = request.getUrl();
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                activity.finish();
                // Returning true stops the WebView from loading the URL itself; false lets it load
                // normally.
                return true;
            } else {
                return false;
            }
        }

        /**
         * WebView calls this overload on platforms that predate the request overload.
         */
        @Deprecated
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This overload matches any URL that contains the redirect URI anywhere in it, not just
            // at scheme and host.
            String redirectUri = AppSession.getInstance(activity.getApplication()).getRedirectUri();
            if (url.contains(redirectUri)) {
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                activity.finish();
                return true;
            } else {
                return false;
            }
        }
    }

}
