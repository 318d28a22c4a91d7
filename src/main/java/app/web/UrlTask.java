/*
 * Pairs a loader with one URL, registers itself as that loader's presenter when built, and on
 * start loads the URL.
 */
package app.web;

public class UrlTask implements WebViewPresenter {
    public final Loader loader;
    public final String url;

    public UrlTask(Loader loader, String url) {
        this.loader = loader;
        this.url = url;
        loader.setPresenter(this);
    }

    @Override
    public void start() {
        loader.loadUrl(url);
    }
}
