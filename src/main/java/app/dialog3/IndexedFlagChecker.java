package app.dialog3;

/**
 * Interface for checking if an index is marked as set.
 */
public interface IndexedFlagChecker {

    /**
     * Checks if the given index is marked.
     *
     * @param index index to check
     * @return true if index is marked, false otherwise
     */
    boolean isIndexSet(int index);
}
