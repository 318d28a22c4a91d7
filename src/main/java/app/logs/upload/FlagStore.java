package app.logs.upload;

import java.util.HashMap;

/**
 * Holds flags set for library and its features.
 */
public class FlagStore {
    public final HashMap<String, Boolean> values;
    // Flag whose state is the default for every feature without its own flag.
    public final String key;

    public FlagStore(String key) {
        values = new HashMap<>();
        this.key = key;
    }


    /**
     * An entry that was stored as null is returned as null rather than replaced by the default.
     */
    public synchronized Boolean get(String featureName, Boolean defaultValue) {
        if (values.containsKey(featureName)) {
            return values.get(featureName);
        } else {
            return defaultValue;
        }
    }

    public synchronized boolean isEnabled() {
        // The main flag counts as enabled until it is set.
        return get(key, true);
    }

    public synchronized boolean isEnabledFor(String feature) {
        // A feature with no entry of its own follows the main flag. For example, with the main
        // flag false, an unset feature is off but a feature set to true stays on.
        return get(feature, isEnabled());
    }

    /**
     * Sets the state of a feature.
     *
     * @param feature feature for which the flag is set.
     * @param isEnabled {@link Boolean} Whether or not this feature is enabled.
     */
    public synchronized void set(String feature, Boolean isEnabled) {
        values.put(feature, isEnabled);
    }
}
