/*
 * Three lookup outcomes; getAll returns a new array of them in declaration order.
 */
package app.reader;

public enum LookupResult {
    DISCOVERED,
    NOT_FOUND,
    UNKNOWN;

    public static LookupResult[] getAll() {
        return new LookupResult[]{
                DISCOVERED, NOT_FOUND, UNKNOWN
        };
    }
}
