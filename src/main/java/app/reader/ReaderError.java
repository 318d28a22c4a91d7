/*
 * Errors passed to ReaderListener.onPageError; getAll returns both in a new array.
 */
package app.reader;

public enum ReaderError {
    LOAD_ERROR,
    PAGE_TRANSITION_ERROR;

    public static ReaderError[] getAll() {
        return new ReaderError[] {
                LOAD_ERROR,
                PAGE_TRANSITION_ERROR
        };
    }
}
