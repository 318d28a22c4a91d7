/*
 * Four transparency options; all() returns them in declaration order.
 */
package app.ui;

public enum TransparencyMode {
    NO_TRANSPARENT,
    GRADATION,
    TRANSPARENT,
    TRANSLUCENT;

    /**
     * Builds a new array on each call, so callers may change it without affecting anyone else, as
     * with values().
     */
    public static TransparencyMode[] all() {
        TransparencyMode[] ret = new TransparencyMode[4];
        ret[0] = TransparencyMode.NO_TRANSPARENT;
        ret[1] = TransparencyMode.GRADATION;
        ret[2] = TransparencyMode.TRANSPARENT;
        ret[3] = TransparencyMode.TRANSLUCENT;
        return ret;
    }
}
