/*
 * Contract for a view that is given a presenter and loads URLs.
 */
package app.web;

public interface Loader {
    void setPresenter(WebViewPresenter presenter);
    void loadUrl(String url);
}
