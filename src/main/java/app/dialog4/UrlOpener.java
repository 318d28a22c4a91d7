package app.dialog4;

/**
 * Opens a URL for the user, in a browser tab or an in-app web view.
 */
public interface UrlOpener {
    void openUrl(String url);
}
