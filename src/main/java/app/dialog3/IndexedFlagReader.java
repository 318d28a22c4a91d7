package app.dialog3;

/**
 * Interface for accessing indexed boolean flags.
 */
public interface IndexedFlagReader {

    /**
     * Checks if the flag at the given index is set.
     *
     * @param flagBit index of flag to check
     * @return true if flag is set, false otherwise
     */
    boolean isFlagSet(int flagBit);
}
