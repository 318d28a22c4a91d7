/*
 * Base for units of work. A request is set, dispatch passes it to run, and subclasses report
 * through the callback field. The callback defaults to a no-op, so reports made before setCallback
 * are dropped. The marker interfaces Request, Params and Response bound the type parameters, and
 * success delivers a Params-typed value.
 */
package agreement;

public abstract class Presenter<Q extends Presenter.Request, P extends Presenter.Params, E extends Presenter.Response> {
    public Q request;
    public Callback<P, E> callback = new NoOpCallback();

    public interface Callback<R, E> {
        void onSuccess(R result);
        void onFailure(E errorResponse);
    }

    public static class NoOpCallback implements Callback {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(Object errorResponse) {
        }
    }

    public interface Request {
    }

    public interface Params {
    }

    public interface Response {
    }

    public abstract void run(Q request);

    public Callback<P, E> getCallback() {
        return this.callback;
    }

    public void setCallback(Callback<P, E> callback) {
        this.callback = callback;
    }

    public void setRequest(Q q) {
        this.request = q;
    }

    /**
     * Reads whatever request was set last; if setRequest was never called, run receives null.
     */
    public void dispatch() {
        run(this.request);
    }
}
