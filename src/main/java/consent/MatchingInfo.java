package consent;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtils;

/**
 * The information for individual identification.
 */
public final class MatchingInfo {
    public static final String TAG = "s";

    /**
     * This field is public and is also returned by getData, so writes made straight to it bypass
     * checkKey and checkValue.
     */
    public final JSONObject data;

    /**
     * Constructor.
     */
    public MatchingInfo() {
        data = new JSONObject();
    }

    /**
     * Copy Constructor.
     *
     * @param copyFrom the source object.
     */
    public MatchingInfo(@NonNull MatchingInfo copyFrom) {
        // The @NonNull annotation is not enforced at run time, hence the explicit check.
        if (copyFrom == null) {
            LogHelper.getLogger().error(TAG, "copyFrom is null");
            throw new IllegalArgumentException("copyFrom is null");
        }
        // Builds a new JSONObject with the same pairs, so later puts on either object do not
        // affect the other. The values themselves are shared, not cloned.
        data = new JSONObject();

        for (final Iterator it = copyFrom.data.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            try {
                data.put(key, copyFrom.data.get(key));
            } catch (JSONException e) {
                LogHelper.getLogger().exception(TAG, "json error", e);
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Null or empty keys are logged and throw IllegalArgumentException.
     */
    public final void checkKey(String key) {
        if (StringUtils.isNullOrEmpty(key)) {
            LogHelper.getLogger().error(TAG, "key is null or empty");
            throw new IllegalArgumentException("key is null or empty");
        }
    }

    public final void checkValue(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            LogHelper.getLogger().error(TAG, "value is null or empty");
            throw new IllegalArgumentException("value is null or empty");
        }
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Gets the value(String type) for the given key.
     *
     * @param key the key value.
     * @return the value for the key. If no value for key exists, this method returns null.
     */
    public String getString(@NonNull String key) {
        // An empty key throws instead of returning null. Only a missing key gives null.
        checkKey(key);
        try {
            return data.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Adds/overrides key/value pair.
     * <br/>The value is numeric.
     *
     * @param key   the key value (not {@code null}).
     * @param value the value.
     */
    public void putLong(@NonNull String key, long value) {
        // Any long is accepted, including zero and negatives. An existing key is overwritten.
        checkKey(key);
        try {
            data.put(key, value);
        } catch (JSONException e) {
            LogHelper.getLogger().exception(TAG, "json error", e);
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Adds/overrides key/value pair.
     * <br/>The value is String.
     *
     * @param key   the key value (not {@code null}).
     * @param value the value (not {@code null}).
     */
    public void putString(@NonNull String key, @NonNull String value) {
        checkKey(key);
        // Empty strings are rejected, so a string stored through this method is never empty.
        checkValue(value);
        try {
            data.put(key, value);
        } catch (JSONException e) {
            LogHelper.getLogger().exception(TAG, "json error", e);
            throw new IllegalArgumentException(e);
        }
    }

}
