package app.compat;

import org.jetbrains.annotations.NotNull;

import kotlin.internal.jdk7.JDK7PlatformImplementations;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkAwareProvider extends JDK7PlatformImplementations {
    private static boolean isSdkAtLeast(int level) {
        Integer sdkInt = SdkVersion.SDK_INT;
        if (sdkInt == null) {
            // An SDK level that cannot be read counts as new enough
            return true;
        }
        return sdkInt >= level;
    }

    @NotNull
    @Override
    public Random defaultPlatformRandom() {
        // PlatformThreadLocalRandom is used from SDK level 34 up, and also when the level cannot be read.
        // Below 34 the base provider decides.
        if (isSdkAtLeast(34)) {
            return new PlatformThreadLocalRandom();
        } else {
            return super.defaultPlatformRandom();
        }
    }

    public static final class SdkVersion {
        @NotNull
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer SDK_INT;

        static {
            Integer value = null;
            try {
                // Read by reflection so this class loads even where android.os.Build is absent.
                // Any failure, a non-Integer, or a value of zero or less becomes null.
                Object sdkIntObj =
                        Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                value = (sdkIntObj instanceof Integer) ? (Integer) sdkIntObj : null;
            } catch (Throwable t) {
                value = null;
            }
            SDK_INT = (value != null && value > 0) ? value : null;
        }
    }
}
