/*
 * Runs presenters on a background executor and returns their results through that executor's
 * notify methods. execute stores the request, wraps the caller's callback in a ForwardingCallback
 * and queues presenter.dispatch. When the presenter reports, the wrapper calls reportSuccess or
 * reportFailure, and the executor then invokes the original callback; ThreadingExecutor does this
 * on its main-thread TaskExecutor. getInstance creates one shared controller on its first call,
 * and later calls ignore their argument.
 */
package agreement;

import util.threading.TaskExecutor;

public class AgreementController {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static AgreementController instance;
    public final AgreementExecutor executor;

    /**
     * Takes the place of the caller's callback on the presenter, so results pass through the
     * controller's executor before reaching the delegate.
     */
    public static final class ForwardingCallback<V extends Presenter.Params, W extends Presenter.Response> implements Presenter.Callback<V, W> {
        public final Presenter.Callback<V, W> delegate;
        public final AgreementController controller;

        public ForwardingCallback(Presenter.Callback<V, W> callback, AgreementController controller) {
            this.delegate = callback;
            this.controller = controller;
        }

        @Override
        public void onSuccess(V params) {
            this.controller.reportSuccess(params, this.delegate);
        }

        @Override
        public void onFailure(W errorResponse) {
            AgreementController.dispatchFailure(this.controller, errorResponse, this.delegate);
        }
    }

    public AgreementController(AgreementExecutor executor) {
        this.executor = executor;
    }

    public static AgreementController getInstance(TaskExecutor taskExecutor) {
        if (instance == null) {
            // The given TaskExecutor becomes the thread that ThreadingExecutor delivers callbacks
            // on.
            instance = new AgreementController(new ThreadingExecutor(taskExecutor));
        }
        return instance;
    }

    public <T extends Presenter.Request, R extends Presenter.Params, S extends Presenter.Response> void execute(final Presenter<T, R, S> presenter, T request, Presenter.Callback<R, S> callback) {
        // The request and the wrapped callback must both be set before queuing, because dispatch
        // reads the request and the presenter reports through the callback field.
        presenter.setRequest(request);
        presenter.setCallback(new ForwardingCallback(callback, this));
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                presenter.dispatch();
            }
        });
    }

    public <V extends Presenter.Params, W extends Presenter.Response> void reportSuccess(final V result, final Presenter.Callback<V, W> callback) {
        this.executor.notifySuccess(result, callback);
    }

    public final <V extends Presenter.Params, W extends Presenter.Response> void reportFailure(final W errorResponse, final Presenter.Callback<V, W> callback) {
        this.executor.notifyFailure(errorResponse, callback);
    }

    // Routes a failure response of a forwarded callback back through the executor.
    public static void dispatchFailure(AgreementController controller, Presenter.Response response, Presenter.Callback callback) {
        controller.reportFailure(response, callback);
    }
}
