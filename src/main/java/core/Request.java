package core;

import app.http.ErrorCode;

/**
 * One unit of account work: {@link #execute} runs with its params and reports through the callback
 * set by {@link ClientFactory}.
 */
public abstract class Request<P extends Request.Params, R extends Request.Result, E> {

    public interface Params {
    }

    public interface Result {
    }

    public interface Error {
        String getDescription();
    }

    public interface ErrorInfo {
        ErrorCode getErrorType();

        String getCode();
    }

    public interface Callback<R, E> {
        void onSuccess(R result);

        void onError(E error);
    }

    private Callback<R, E> callback;

    public abstract void execute(P params);

    public Callback<R, E> getCallback() {
        return callback;
    }

    public void setCallback(Callback<R, E> callback) {
        this.callback = callback;
    }
}
