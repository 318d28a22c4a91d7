package app.util6;

import android.app.PendingIntent;
import android.os.Build;

import org.jetbrains.annotations.NotNull;

/**
 * This class resolves the needed flags for creating a PendingIntent,
 * considering the version of the Android Operation System on which
 * the app is being run.
 */
public final class PendingIntentFlags {

    @NotNull
    public static final PendingIntentFlags INSTANCE = new PendingIntentFlags();

    /**
     * Returns the supported flags for creating a Mutable PendingIntent
     * depending on the version of the operation system on which the app is being run.
     */
    public final int getMutableFlags() {
        // From API 31 every PendingIntent must declare mutability; below that only
        // FLAG_UPDATE_CURRENT is passed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Returns the supported flags for creating an Immutable PendingIntent
     * depending on the version of the operation system on which the app is being run.
     */
    public final int getImmutableFlags() {
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent instead of
        // making a new one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
