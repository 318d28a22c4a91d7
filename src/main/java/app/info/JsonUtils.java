/*
 * Type-checked accessors over org.json values. Each getter returns a value only when its runtime
 * type matches and returns null otherwise, and the isX predicates test those types. isArrayOf
 * applies one element predicate to every element of an array. The long accessors accept both
 * Integer and Long, because a parsed JSON whole number can arrive as either type.
 */
package app.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns true only when value is a JSONArray and every element passes the check named by type
     * ("string", "integer" or "long"). An unknown type name fails at the first element, but an
     * empty array returns true for any type name because the loop never runs.
     */
    public static boolean isArrayOf(@Nullable Object value, @NonNull String type) {
        if (!(value instanceof JSONArray)) return false;

        JSONArray array = (JSONArray) value;
        for (int index = 0; index < array.length(); index++) {
            boolean result;
            if (type.equals("string")) {
                // opt does not throw for a JSON null element, but that element is neither String,
                // Integer nor Long, so it fails every check.
                result = isString(array.opt(index));
            } else if (type.equals("integer")) {
                result = isInteger(array.opt(index));
            } else if (type.equals("long")) {
                result = isLongValue(array.opt(index));
            } else {
                return false;
            }

            if (!result) {
                return false;
            }
        }

        return true;
    }

    public static boolean isInteger(@Nullable Object value) {
        // Matches only an exact Integer, so a whole number stored as Long (for example 3000000000)
        // returns false.
        return value instanceof Integer;
    }

    public static boolean isIntegerArray(@Nullable Object value) {
        return isArrayOf(value, "integer");
    }

    public static boolean isLongValue(@Nullable Object value) {
        // Accepts either boxed type so that small and large whole numbers both count, e.g. Integer
        // 7 and Long 3000000000.
        return value instanceof Integer || value instanceof Long;
    }

    public static boolean isLongArray(@Nullable Object value) {
        return isArrayOf(value, "long");
    }

    public static boolean isString(@Nullable Object value) {
        return value instanceof String;
    }

    public static boolean isStringArray(@Nullable Object value) {
        return isArrayOf(value, "string");
    }

    @Nullable
    public static Integer getInteger(int index, @NonNull JSONArray array) {
        // opt returns null for an index out of range instead of throwing, so a missing element
        // also yields null.
        Object value = array.opt(index);
        if (isInteger(value)) {
            return (Integer) value;
        } else {
            return null;
        }
    }

    @Nullable
    public static Integer getInteger(@NonNull String name, @NonNull JSONObject object) {
        Object value = object.opt(name);
        if (isInteger(value)) {
            return (Integer) value;
        } else {
            return null;
        }
    }

    @Nullable
    public static JSONArray getJsonArray(@NonNull String name, @NonNull JSONObject object) {
        // optJSONArray returns null both when the key is absent and when its value is not an
        // array.
        return object.optJSONArray(name);
    }

    @Nullable
    public static JSONObject getJsonObject(@NonNull String name, @NonNull JSONObject object) {
        return object.optJSONObject(name);
    }

    @Nullable
    public static JSONObject getJsonObject(int index, @NonNull JSONArray array) {
        return array.optJSONObject(index);
    }

    @Nullable
    public static JSONObject getJsonObjectOrNull(@NonNull String key, JSONObject jsonObject) {
        // Unlike the neighbouring getters, this one accepts a null object. getJSONObject throws
        // JSONException for a missing key or a non-object value, and that is turned into null
        // here.
        if (jsonObject == null) return null;
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    @Nullable
    public static Long getLong(int index, @NonNull JSONArray array) {
        return toLong(array.opt(index));
    }

    @Nullable
    public static Long getLong(@NonNull String name, @NonNull JSONObject object) {
        return toLong(object.opt(name));
    }

    @Nullable
    public static Long toLong(@Nullable Object value) {
        // An Integer is widened with longValue, e.g. Integer 42 becomes 42L. Any other type,
        // including Double, gives null.
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Integer) {
            return ((Integer) value).longValue();
        } else {
            return null;
        }
    }

    /**
     * Unlike getString(String, JSONObject), which returns null for any non-String value, this uses
     * JSONObject.getString and returns defaultValue only when that call throws JSONException, e.g.
     * for a missing key.
     */
    public static String getStringOr(@NonNull String key, @NonNull JSONObject jsonObject, String defaultValue) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    @Nullable
    public static String getString(int index, @NonNull JSONArray array) {
        Object value = array.opt(index);
        if (isString(value)) {
            return (String) value;
        } else {
            return null;
        }
    }

    @Nullable
    public static String getString(@NonNull String name, @NonNull JSONObject object) {
        // A missing key or a value of any other type gives null, never an exception.
        Object value = object.opt(name);
        if (isString(value)) {
            return (String) value;
        } else {
            return null;
        }
    }

}
