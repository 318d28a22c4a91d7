/*
 * Defines a callback that checks a client's parameters and exposes a result.
 */
package app.callback;

/**
 * 結果を返すコールバック
 */
public interface ResultCallback {
    public Object getResult();

    public boolean accept(final String clientId, final Object params);
}
