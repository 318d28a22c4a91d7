/*
 * Failure kinds passed to AdCallback.onError; getAll returns a new array holding all four in
 * declaration order.
 */
package app.reader;

public enum AdError {
    NOT_EXIST_AD,
    NETWORK_ERROR,
    REQUEST_CANCELED,
    UNKNOWN_ERROR;

    public static AdError[] getAll() {
        return new AdError[]{
                NOT_EXIST_AD,
                NETWORK_ERROR,
                REQUEST_CANCELED,
                UNKNOWN_ERROR
        };
    }
}
