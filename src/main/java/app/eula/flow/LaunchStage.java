/*
 * Checks that the first page's address can be reached before showing it, then starts the page flow
 * when the user proceeds. start sends one reachability check through the event bus using the
 * injected checker. Success shows the address, and failure shows a network or generic error.
 * proceed hands control to PageFlow.
 */
package app.eula.flow;

import agreement.AgreementConfigHolder;
import agreement.AgreementController;
import agreement.Presenter;
import app.net.probe.UrlReachabilityChecker;
import logging.Logger;

/**
 * Launch logic for the first page.
 */
public class LaunchStage implements Stage {
    public static final String TAG = "d";

    public final UrlReachabilityChecker requestSender;
    public StageView view;
    public PageFlow flow;
    public final AgreementController eventBus;

    public LaunchStage(StageView view, PageFlow flow, UrlReachabilityChecker requestSender, AgreementController eventBus) {
        this.view = view;
        this.flow = flow;
        this.requestSender = requestSender;
        this.eventBus = eventBus;
    }

    @Override
    public void start() {
        Logger.info(TAG, "start()");
        // The address comes from the text of the shared configuration's positive label, not from
        // any FlowItem.
        final String url = AgreementConfigHolder.getInstance().getConfig().getPositiveLabel().getText();
        UrlReachabilityChecker.CheckRequest request = new UrlReachabilityChecker.CheckRequest(url);
        eventBus.execute(requestSender, request, new Presenter.Callback<UrlReachabilityChecker.SuccessResult, UrlReachabilityChecker.ErrorResult>() {
            @Override
            public void onFailure(UrlReachabilityChecker.ErrorResult error) {
                // Only NetworkError gets its own screen; every other error type falls through to
                // the generic error.
                switch (error.getErrorType()) {
                    case NetworkError:
                        view.showNetworkError();
                        break;
                    default:
                        view.showGenericError();
                        break;
                }
            }

            @Override
            public void onSuccess(UrlReachabilityChecker.SuccessResult result) {
                view.showUrl(url);
            }
        });
    }

    /**
     * Proceeds to the next step.
     */
    @Override
    public void proceed() {
        // PageFlow.advance accepts a null key only while index is still -1, so only the first call
        // moves the flow, to index 0; later calls return unchanged. The value map built by
        // advanceWith is not stored at this step.
        flow.advanceWith(null, true);
    }
}
