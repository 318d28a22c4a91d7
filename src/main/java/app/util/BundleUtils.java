package app.util;

import android.os.Bundle;

import java.io.Serializable;

public final class BundleUtils {

    private BundleUtils() {
    }

    /**
     * The value stored under the key when it is of the given class, else null.
     */
    public static <T> T get(Bundle bundle, String key, Class<T> clazz) {
        Object value = bundle.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public static <T extends Serializable> T getSerializable(Bundle bundle, String key, Class<T> clazz) {
        return get(bundle, key, clazz);
    }
}
