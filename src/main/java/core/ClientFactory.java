package core;

import java.util.concurrent.Executor;

import util.BackgroundExecutor;

/**
 * Runs a {@link Request} on a background thread and hands its outcome to the callback through the
 * executor it was created with.
 */
public class ClientFactory {

    private final Executor resultExecutor;

    public ClientFactory(Executor resultExecutor) {
        this.resultExecutor = resultExecutor;
    }

    public static ClientFactory create(Executor resultExecutor) {
        return new ClientFactory(resultExecutor);
    }

    public <P extends Request.Params, R extends Request.Result, E> void execute(
            final Request<P, R, E> request, final P params, final Request.Callback<R, E> callback) {
        request.setCallback(new Request.Callback<R, E>() {
            @Override
            public void onSuccess(final R result) {
                resultExecutor.execute(() -> callback.onSuccess(result));
            }

            @Override
            public void onError(final E error) {
                resultExecutor.execute(() -> callback.onError(error));
            }
        });
        BackgroundExecutor.execute(() -> request.execute(params));
    }
}
