/*
 * Receives either a result carrying two flags or an AdError.
 */
package app.reader;

public interface AdCallback {
    void onResult(boolean isEnd, boolean hasFish);
    void onError(AdError error);
}
