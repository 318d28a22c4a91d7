package app.eula.flow;

import agreement.ResultListener;

/**
 * View for EULA step.
 */
public interface StageView extends ResultListener<Stage> {
    /**
     * Shows network error.
     */
    void showNetworkError();

    /**
     * Shows general error.
     */
    void showGenericError();

    /**
     * Loads specified url in the web container.
     * @param url url to load.
     */
    void showUrl(String url);
}
