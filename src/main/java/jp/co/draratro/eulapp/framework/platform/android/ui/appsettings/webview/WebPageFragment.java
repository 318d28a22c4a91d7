/*
 * Shows a web page in a WebView with back, forward, reload and cancel buttons and a progress bar.
 * On attach the fragment offers itself as a Loader to a host activity that implements WebPageHost,
 * and a presenter can be set on it through setPresenter. Once the activity is created, the
 * fragment sets up the toolbar, builds the buttons with itself as listener, binds the WebView to a
 * BrowserWebController, and only then starts the presenter. Button presses come back through
 * onNavigationAction as WebView calls, and onDestroyView unhooks and destroys everything in the
 * reverse direction.
 */
package jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBar;
import app.ui.theme.IdRes;
import app.ui.theme.LayoutRes;
import app.web.Loader;
import app.web.WebViewPresenter;
import app.ui.ToolbarUtil;

public class WebPageFragment extends Fragment implements Loader,
        NavigationButtons.NavigationListener {
    /**
     * Assigned in onActivityCreated and set to null in onDestroyView; loadUrl and
     * onNavigationAction use it without a null check, so they expect a live view.
     */
    public WebView webView;
    public NavigationButtons toolbarButtons;
    /**
     * Set only through setPresenter; if it is still null when onActivityCreated runs, nothing is
     * started.
     */
    public WebViewPresenter presenter;

    public WebPageFragment() {
    }

    @Override
    public void setPresenter(WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement WebPageHost is skipped silently and never receives this
        // Loader.
        if (context instanceof WebPageHost) {
            ((WebPageHost) context).attach(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(LayoutRes.webPage, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateView because setUpToolbar calls requireView, which only
        // succeeds once onCreateView has returned a view.
        setUpToolbar();

        // The buttons are passed in back, forward, reload, cancel order; with this fragment as
        // listener, each click arrives in onNavigationAction.
        toolbarButtons = new NavigationButtons(
                requireView().findViewById(IdRes.backButton),
                requireView().findViewById(IdRes.forwardButton),
                requireView().findViewById(IdRes.reloadButton),
                requireView().findViewById(IdRes.cancelButton));
        toolbarButtons.setListener(this);

        final ProgressBar progressBar = requireView().findViewById(IdRes.progressBar);

        webView = requireView().findViewById(IdRes.webView);

        BrowserWebController browserWebController = new BrowserWebController(getActivity(),
                toolbarButtons, progressBar);
        browserWebController.bindWebView(webView);

        // Started last, after bindWebView, so a loadUrl call made while the presenter starts finds
        // webView already assigned.
        if (presenter != null) {
            presenter.start();
        }
    }

    public final void setUpToolbar() {
        Toolbar toolbar = ToolbarUtil.findToolbarInView(requireView());

        // The host must be an AppCompatActivity; any other activity makes this cast throw
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
            // The up arrow is shown while the home icon is hidden.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != toolbarButtons) {
            // prevent removed browser bar to receive any further events
            toolbarButtons.setListener(null);
            toolbarButtons = null;
        }
        // The page is stopped and both clients are detached before destroy; the field is then set
        // to null so that goBackIfPossible returns false afterwards.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            unregisterForContextMenu(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void loadUrl(final String url) {
        webView.loadUrl(url);
    }

    /**
     * Returns true only when a history step was actually taken, and false when the view is gone or
     * has no back history, so the caller can handle back itself.
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onNavigationAction(final NavigationButtons.NavigationAction navigationAction) {
        switch (navigationAction) {
            case BACK:
                webView.goBack();
                break;
            case FORWARD:
                webView.goForward();
                break;
            case RELOAD:
                webView.reload();
                break;
            case CANCEL:
                webView.stopLoading();
                break;
        }
    }

    /**
     * Implemented by the host activity so it gets the fragment as a Loader during onAttach.
     */
    public interface WebPageHost {

        void attach(Loader webPage);

    }

}
