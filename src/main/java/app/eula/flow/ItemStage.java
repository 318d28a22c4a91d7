package app.eula.flow;

import agreement.AgreementController;
import app.net.probe.UrlReachabilityChecker;
import logging.Logger;
import agreement.Presenter;
import java.util.HashMap;
import java.util.Map;
import network.NetworkMonitor;

/**
 * Presenter for every item in the list of options.
 */
public class ItemStage implements ItemPresenter {

    public static final String TAG = "h";

    public FlowItem item;
    public NetworkMonitor networkMonitor;
    public AgreementController dispatcher;
    public ItemView screen;
    public PageFlow flow;

    /**
     * Constructor.
     * @param screen view.
     * @param flow pages flow.
     * @param item item backend.
     * @param dispatcher presenter event bus.
     */
    public ItemStage(ItemView screen, PageFlow flow, AgreementController dispatcher,
                     NetworkMonitor networkMonitor, FlowItem item) {
        this.flow = flow;
        this.screen = screen;
        this.dispatcher = dispatcher;
        this.networkMonitor = networkMonitor;
        this.item = item;
    }

    /**
     * Passes current item's options values to the flow and moves to the next page in the flow.
     * @param nextPageTag item's tag used to identify callback.
     * @param values item's option values.
     */
    @Override
    public void advanceWithValues (String nextPageTag, Map<String, Boolean> values) {
        // nextPageTag must equal the key of the flow's current item, or the flow ignores the call.
        flow.advance(nextPageTag, values);
    }

    /**
     * Passes current items' option value true to the flow and moves to the next page in the flow.
     * @param nextPageTag item's tag used to identify callback.
     */
    @Override
    public void acceptItem (String nextPageTag) {
        final HashMap pageValues = new HashMap<String, Boolean>() {{
            // Only the first option is recorded. Items with several options go through
            // advanceWithValues.
            put(item.getFirstKey(), true);
        }};
        flow.advance(nextPageTag, pageValues);
    }

    /**
     * Passes current items' option value false to the flow and moves to the next page in the flow.
     * @param nextPageTag item's tag used to identify callback.
     */
    @Override
    public void rejectItem (String nextPageTag) {
        final HashMap pageValues = new HashMap<String, Boolean>() {{
            put(item.getFirstKey(), false);
        }};
        flow.advance(nextPageTag, pageValues);
    }

    /**
     * Sends a request to a server and shows the particular url page if it succeeds.
     */
    @Override
    public void start() {
        Logger.info(TAG, "start()");
        // The item link given by PageFlow is also the URL shown on success.
        final String url = this.item.getUrl();
        UrlReachabilityChecker.CheckRequest request = new UrlReachabilityChecker.CheckRequest(url);
        // A new checker wrapping the networkMonitor is built on every start.
        dispatcher.execute(new UrlReachabilityChecker(networkMonitor), request, new Presenter.Callback<UrlReachabilityChecker.SuccessResult, UrlReachabilityChecker.ErrorResult>() {
            @Override
            public void onFailure(UrlReachabilityChecker.ErrorResult error) {
                // Content is hidden and progress stopped before the error is shown.
                screen.setContentVisible(false);
                screen.setLoading(false);
                switch (error.getErrorType()) {
                    case NetworkError:
                        screen.showNetworkError();
                        break;
                    default:
                        screen.showGenericError();
                        break;
                }
            }

            @Override
            public void onSuccess(UrlReachabilityChecker.SuccessResult result) {
                // The URL is requested first, then content is made visible and progress switched
                // on.
                screen.showUrl(url);
                screen.setContentVisible(true);
                screen.setLoading(true);
            }
        });
    }
}
