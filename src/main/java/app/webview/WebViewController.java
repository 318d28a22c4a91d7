/*
 * Drives a WebView's loading screen and its surrounding widgets. configure installs settings and a
 * PageClient; the client's callbacks show the progress bar when a page starts, hide it when the
 * page finishes, and on an error hide the WebView, show the error text and disable the buttons.
 * When a page finishes with no recorded error, the buttons are enabled and pageFinished is set.
 * The errorOccurred flag and the progress bar's visibility are shared state: the first decides
 * whether buttons get enabled, and the second decides where link clicks go.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.ui.theme.StringRes;
import logging.Logger;

public class WebViewController {
	public static final String TAG = "[SRT] " + WebViewController.class.getSimpleName();
	public Context context;
	public WebView webView;
	public ProgressBar progressBar;
	public TextView errorText;
	public Button primaryButton;
	public Button secondaryButton;
	/**
	 * Set to true by either onReceivedError overload; while it is true, onPageFinished does not
	 * enable the buttons.
	 */
	public boolean errorOccurred = false;
	/**
	 * Becomes true only inside enableButtons and is read through isPageFinished.
	 */
	public boolean pageFinished = false;
	public UrlListener listener;

	public WebViewController(Context context, WebView webView, Button primaryButton, Button secondaryButton, TextView textView, ProgressBar progressBar, UrlListener listener) {
		this.context = context;
		this.webView = webView;
		this.primaryButton = primaryButton;
		this.secondaryButton = secondaryButton;
		this.progressBar = progressBar;
		this.errorText = textView;
		this.listener = listener;
	}

	/**
	 * Works on the WebView passed in, while the error path hides the webView field given to the
	 * constructor, so both should refer to the same view.
	 */
	public void configure(WebView webview) {
		applySettings(webview.getSettings());
		initScrollBars(webview);
		webview.setWebViewClient(new PageClient());
	}

	public final void initScrollBars(WebView webview) {
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void applySettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setDomStorageEnabled(true);
		// Places WebView storage in a "webStorage" folder under the app's cache directory.
		settings.setDatabasePath(new File(context.getCacheDir(), "webStorage").toString());
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLoadsImagesAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLightTouchEnabled(false);
		settings.setNeedInitialFocus(false);
		// The user agent is only logged here and is not changed.
		String useAgentString = settings.getUserAgentString();
		Logger.info(TAG, "useAgentString: " + useAgentString);
	}

	public class PageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.debug(TAG, "WebView: onPageFinished()");
			// The progress bar is hidden before the error check, so it disappears whether the load
			// succeeded or failed.
			getProgressBar(WebViewController.this).setVisibility(View.GONE);
			if (!checkError(WebViewController.this)) {
				finishLoading(WebViewController.this);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug(TAG, "WebView: shouldOverrideUrlLoading() url=" + url);
			// While the page is still loading, navigation stays in the WebView; later links open externally.
			boolean isLoading = (getProgressBar(WebViewController.this).getVisibility() == View.VISIBLE);
			if (isLoading) {
				return false;
			} else {
				// Returning true stops the WebView from loading the URL; the ACTION_VIEW intent
				// hands it to whichever app handles it.
				getContext(WebViewController.this).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		}

		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Logger.debug(TAG, "WebView: shouldOverrideUrlLoading() request=" + request.getUrl());
			// Redirects return false so the WebView follows them itself; unlike the String
			// overload, this path ignores the loading state.
			if (request.isRedirect()) {
				return false;
			}
			// Hand the URL to the listener if one is set, otherwise open it in an external app.
			if (getListener(WebViewController.this) != null) {
				getListener(WebViewController.this).onUrlOpened(request.getUrl().toString());
			} else {
				getContext(WebViewController.this).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
			}
			// Returns true in both branches, so the WebView itself never loads a clicked link on
			// this path.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logger.debug(TAG, "WebView: onReceivedError() errorCode=" + errorCode);
			setError(WebViewController.this, true);
			showError(WebViewController.this, StringRes.pageLoadError);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			Logger.debug(TAG, "WebView: onReceivedError() error=" + error.getErrorCode());
			// Errors for subresources such as images or scripts are ignored; only a main-frame
			// failure switches to the error view.
			if (!request.isForMainFrame()) {
				return;
			}
			setError(WebViewController.this, true);
			showError(WebViewController.this, StringRes.pageLoadError);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug(TAG, "onPageStarted: url = " + view.getUrl() + ", title = " + view.getTitle());
			super.onPageStarted(view, url, favicon);
			// A visible progress bar means a load is in progress, and the String overload of
			// shouldOverrideUrlLoading reads it.
			getProgressBar(WebViewController.this).setVisibility(View.VISIBLE);
		}
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * These static helpers let the inner PageClient reach controller state through the instance
	 * passed in.
	 */
	public static ProgressBar getProgressBar(WebViewController webViewController) {
		return webViewController.progressBar;
	}

	public static boolean checkError(WebViewController webViewController) {
		return webViewController.hasError();
	}

	public static void finishLoading(WebViewController webViewController) {
		webViewController.enableButtons();
	}

	public static void setError(WebViewController webViewController, boolean hasError) {
		webViewController.setErrorFlag(hasError);
	}

	/**
	 * textAt is a string resource id that is passed on to TextView.setText(int).
	 */
	public static void showError(WebViewController webViewController, int textAt) {
		webViewController.showErrorMessage(textAt);
	}

	public static UrlListener getListener(WebViewController webViewController) {
		return webViewController.listener;
	}

	public static Context getContext(WebViewController webViewController) {
		return webViewController.context;
	}

	public boolean isPageFinished() {
		return pageFinished;
	}

	public final boolean hasError() {
		return errorOccurred;
	}

	public final void setErrorFlag(boolean flag) {
		errorOccurred = flag;
	}

	/**
	 * Either button may be null; a missing button is simply skipped.
	 */
	public final void enableButtons() {
		pageFinished = true;
		if (this.primaryButton != null) {
			primaryButton.setEnabled(true);
		}
		if (this.secondaryButton != null) {
			secondaryButton.setEnabled(true);
		}
	}

	/**
	 * This reverses enableButtons by disabling both buttons. progressBar, webView and errorText
	 * are not null-checked, so all three must be set before any error callback fires.
	 */
	public final void showErrorMessage(int stringRes) {
		progressBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		errorText.setText(stringRes);
		errorText.setVisibility(View.VISIBLE);
		if (this.primaryButton != null) {
			primaryButton.setEnabled(false);
		}
		if (this.secondaryButton != null) {
			secondaryButton.setEnabled(false);
		}
	}

	/**
	 * Receives URLs from the request-based shouldOverrideUrlLoading in place of launching an
	 * external app.
	 */
	public interface UrlListener {
		void onUrlOpened(String url);
	}
}
