package app.dialog3;

/**
 * Interface for classes that can set boolean flags.
 */
public interface BooleanSetter {

    /**
     * Sets or clears a boolean flag.
     *
     * @param enabled true to set flag, false to clear
     */
    void setFlag(boolean enabled);
}
