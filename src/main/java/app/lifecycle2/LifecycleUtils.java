package app.lifecycle2;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

import app.lifecycle.ActivityHost;

/**
 * The cast fails with ClassCastException unless the host's lifecycle object is a
 * HiddenLifecycleReference.
 */
public class LifecycleUtils {
    /**
     * Returns the Lifecycle wrapped in the host's HiddenLifecycleReference.
     * @param activityHost Activity host to get lifecycle instance.
     * @return Lifecycle instance.
     */
    @NonNull
    public static Lifecycle getLifecycle2(@NonNull ActivityHost activityHost) {
        HiddenLifecycleReference lifecycleReference =
                (HiddenLifecycleReference)activityHost.getLifecycle();
        return lifecycleReference.getLifecycle();
    }
}
