/*
 * Exposes one shared Sentinel instance through INSTANCE; the class declares no state or behaviour.
 */
package pelmerio;

import org.jetbrains.annotations.NotNull;

/**
 * Singleton sentinel object.
 */
public final class Sentinel {
    @NotNull
    public static final Sentinel INSTANCE = new Sentinel();
}
