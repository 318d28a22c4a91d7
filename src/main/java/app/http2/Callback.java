package app.http2;

/**
 * The answer of a REST call, on the main thread: its result or the error that ended it.
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onError(Exception error);
}
