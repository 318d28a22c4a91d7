package diagnostics;

/**
 * The app's diagnostics level, which the application sets once it has started.
 */
public final class Diagnostics {

    private static volatile int verbosity;

    private Diagnostics() {
    }

    public static void setVerbosity(int level) {
        verbosity = level;
    }
}
