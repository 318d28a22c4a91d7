package app.dialog3;

/**
 * Interface for classes that can set a boolean flag.
 */
public interface FlagSetter {

    /**
     * Sets the flag enabled state.
     *
     * @param enabled true to enable flag, false to disable
     */
    void setEnabled2(boolean enabled);
}
