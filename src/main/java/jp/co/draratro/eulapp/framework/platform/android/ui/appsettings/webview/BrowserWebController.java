/*
 * Configures a WebView for a browser-like screen and keeps its progress bar and navigation buttons
 * in step with page loading. bindWebView applies the settings and installs two inner clients that
 * share the controller's handler, context, progress bar and navigation buttons; the progress bar
 * and buttons may each be null. At page start, back and forward follow the WebView history and the
 * reload slot shows cancel; at page finish, or when progress reaches 100, it shows reload again.
 * Every URL navigation is offered to the context, which must implement ResultCallback and decides
 * whether the WebView loads it.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import app.callback.ResultCallback;
import logging.Logger;

import java.io.File;

public class BrowserWebController {
    public static final String TAG = "[SRT] " + BrowserWebController.class.getSimpleName();
    public final Handler handler;
    public final Runnable hideProgressTask;
    public Context context;
    public ProgressBar progressBar;
    public NavigationButtons navigationButtons;
    public WebView webView;

    public BrowserWebController(Context context, NavigationButtons navigationButtons, ProgressBar progressBar) {
        // The handler is built on the current thread's looper, so the constructor must run on a
        // thread that has one, and the hide task later runs on that thread.
        handler = new Handler(Looper.myLooper());
        // One shared instance, so removeCallbacks in onPageStarted can cancel every hide posted by
        // earlier progress or finish events.
        hideProgressTask = new Runnable() {
            @Override
            public void run() {
                BrowserWebController.this.progressBar.setVisibility(View.GONE);
            }
        };
        this.context = context;
        this.navigationButtons = navigationButtons;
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

        // Web storage databases go to a webStorage folder inside the context's cache directory, so
        // context must be non-null when this runs.
        String cacheDbPath = new File(context.getCacheDir(), "webStorage").toString();
        webSettings.setDatabasePath(cacheDbPath);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLightTouchEnabled(false);
        webSettings.setNeedInitialFocus(false);

        webSettings.setUseWideViewPort(true);
        String userAgentString = webSettings.getUserAgentString();
        Logger.info(TAG, "useAgentString: " + userAgentString);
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
            if (null != progressBar) {
                Logger.verbose(TAG, "onProgressChanged: " + newProgress);
                progressBar.setProgress(newProgress);
            }
            // Progress 100 turns the reload slot back from cancel to reload even if onPageFinished
            // has not run yet.
            if (newProgress >= 100) {
                if (navigationButtons != null) {
                    navigationButtons.setButtonState(NavigationButtons.NavigationAction.RELOAD, true);
                }
                if (null != progressBar) {
                    handler.postDelayed(hideProgressTask, 300);
                }
            }
        }
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageFinished(view, url);

            // Back and forward follow the WebView history as it stands at this event; reload true
            // shows the reload button instead of cancel.
            if (null != navigationButtons) {
                navigationButtons.setButtonState(NavigationButtons.NavigationAction.BACK, view.canGoBack());
                navigationButtons.setButtonState(NavigationButtons.NavigationAction.FORWARD, view.canGoForward());
                navigationButtons.setButtonState(NavigationButtons.NavigationAction.RELOAD, true);
            }

            if (null != progressBar) {
                handler.postDelayed(hideProgressTask, 300);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug(TAG, "onPageStarted: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageStarted(view, url, favicon);

            // Reload false swaps the reload button for cancel while the page loads.
            if (null != navigationButtons) {
                navigationButtons.setButtonState(NavigationButtons.NavigationAction.BACK, view.canGoBack());
                navigationButtons.setButtonState(NavigationButtons.NavigationAction.FORWARD, view.canGoForward());
                navigationButtons.setButtonState(NavigationButtons.NavigationAction.RELOAD, false);
            }

            if (null != progressBar) {
                // Pending hides from the previous page are dropped before the bar is shown, or a
                // delayed hide could hide the new page's bar.
                handler.removeCallbacks(hideProgressTask);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // The hosting context decides whether it takes over the URL
        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The context must implement ResultCallback or this cast throws ClassCastException;
            // accept gets the full URL and the callback's own getResult value, and its return
            // value decides whether the WebView skips loading.
            ResultCallback resultCallback = (ResultCallback) context;
            return resultCallback.accept(request.getUrl().toString(), resultCallback.getResult());
        }

        @Deprecated
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same hand-off for platforms that call only the string overload.
            ResultCallback resultCallback = (ResultCallback) context;
            return resultCallback.accept(url, resultCallback.getResult());
        }
    }

}
