package app.intent;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import app.util.BundleUtils;

public final class IntentExtras {

    private IntentExtras() {
    }

    /**
     * The extra stored under the key when it is of the given class, else null.
     */
    public static <T> T getExtra(Intent intent, String key, Class<T> clazz) {
        Bundle extras = intent.getExtras();
        return extras == null ? null : BundleUtils.get(extras, key, clazz);
    }

    public static <T extends Serializable> T getSerializableExtra(Intent intent, String key, Class<T> clazz) {
        return getExtra(intent, key, clazz);
    }
}
