package app.eula.flow;

import agreement.ResultListener;

/**
 * View for a EULA step.
 */
public interface ItemView extends ResultListener<ItemPresenter> {
    /**
     * Loads specified url in the webview.
     * @param url url to load.
     */
    void showUrl(String url);

    /**
     * Shows network error.
     */
    void showNetworkError();

    /**
     * Shows general error.
     */
    void showGenericError();

    /**
     * Controls progress bar state.
     * @param loading new state.
     */
    void setLoading(boolean loading);

    /**
     * Controls view visibility.
     * @param contentVisible {@code true} when visible, {@code false} when not.
     */
    void setContentVisible(boolean contentVisible);
}
