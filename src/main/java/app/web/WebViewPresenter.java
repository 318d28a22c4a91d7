package app.web;

/**
 * Presenter of a web page screen; start() loads its page into the view.
 */
public interface WebViewPresenter {
    void start();
}
