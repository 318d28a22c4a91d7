/*
 * Callback that is handed a ready WebView and string messages.
 */
package app.dialog2;

import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;

public interface WebViewCallback {
    void onWebViewReady(@NotNull WebView webView);

    void onMessage(@NotNull final String data);
}
