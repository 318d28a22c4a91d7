/*
 * Separates where presenter work runs (execute) from where success and failure results are
 * delivered to callbacks.
 */
package agreement;

public interface AgreementExecutor {

    void execute(Runnable runnable);
    <V extends Presenter.Params, W extends Presenter.Response> void notifySuccess(V result, Presenter.Callback<V, W> callback);

    <V extends Presenter.Params, W extends Presenter.Response> void notifyFailure(W errorResponse, Presenter.Callback<V, W> callback);
}
