/*
 * Hosts the sign-in WebView and implements Loader so a presenter can drive it. On attach it hands
 * itself to a host that implements ViewAttachListener, and the presenter arrives later through
 * setPresenter. Once the activity is created, it hides the back, next, reload and cancel controls,
 * binds a WebPageController to the WebView and the progress bar, and starts the presenter if one
 * is set. loadUrl forwards to the WebView, and onDestroyView tears the WebView down.
 */
package jp.co.draratro.hes.home.mdcim.ui.signin.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import jp.co.draratro.hes.home.R;
import app.ui.ToolbarUtil;
import app.web.Loader;
import app.web.WebPageController;
import app.web.WebViewPresenter;

public class WebViewFragment
extends Fragment
implements Loader {

    /**
     * Stays null until setPresenter is called; if it is still null in onActivityCreated, nothing
     * is started.
     */
    public WebViewPresenter presenter;
    public WebView webView;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // If the host does not implement the listener, no presenter is wired and nothing starts
        // loading from here.
        if (context instanceof ViewAttachListener) {
            ((ViewAttachListener) context).attachView(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.ui_common_webview_fragment,
                container,
                false
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupToolbar needs requireView, so it runs here, after onCreateView, rather than in
        // onAttach.
        setupToolbar();

        // Hiding these buttons means the page cannot be stepped back or forward, reloaded or
        // cancelled from the layout's own controls.
        requireView().findViewById(R.id.back).setVisibility(View.GONE);
        requireView().findViewById(R.id.next).setVisibility(View.GONE);
        requireView().findViewById(R.id.reload).setVisibility(View.GONE);
        requireView().findViewById(R.id.cancel).setVisibility(View.GONE);

        final ProgressBar progressBar = requireView().findViewById(R.id.progress_bar);

        webView = requireView().findViewById(R.id.webview);
        // The controller is bound before presenter.start, so any loadUrl that start triggers finds
        // the WebView's clients and progress bar already in place.
        new WebPageController(getActivity(), progressBar).bindWebView(webView);

        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(final WebViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadUrl(final String url) {
        // webView is null before onActivityCreated and after onDestroyView, so a call outside that
        // window throws NullPointerException.
        webView.loadUrl(url);
    }

    public final void setupToolbar() {
        // Makes the layout's toolbar the activity's action bar, with an up arrow and no title. The
        // casts require the host to be an AppCompatActivity.
        final Toolbar toolbar = ToolbarUtil.findToolbarInView(requireView());
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading is stopped and the clients are detached before destroy, so no callbacks reach
        // them from the dying view. Nulling the field makes a repeated call skip this block.
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            unregisterForContextMenu(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Implemented by the host activity; attachView receives this fragment as the Loader during
     * onAttach.
     */
    public interface ViewAttachListener {
        void attachView(Loader view);
    }
}
