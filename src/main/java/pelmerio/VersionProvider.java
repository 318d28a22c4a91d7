/*
 * Reports a fixed Kotlin version, 1.9.20, through a static getter. The shared INSTANCE holds no
 * state.
 */
package pelmerio;

import kotlin.KotlinVersion;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the current version.
 */
public final class VersionProvider {
    @NotNull
    public static final VersionProvider INSTANCE = new VersionProvider();

    @NotNull
    public static final KotlinVersion getCurrentVersion() {
        return new KotlinVersion(1, 9, 20);
    }
}
