package appinfo;

/**
 * Whether the action log is tracking now: the state that OptInManager.setTrackingEnabled last set,
 * which the application republishes to the Flutter side. False until tracking is first set.
 */
public class AnalyticsFlag {

    private static volatile boolean enabled;

    public boolean get() {
        return enabled;
    }

    public void set(boolean value) {
        enabled = value;
    }
}
