/*
 * Builds ZXing decode hints from an Intent's extras, matching each extra key to a DecodeHintType
 * by name. Hints typed Void are flags, set to TRUE whenever the key is present. Other hints are
 * kept only when the extra's value is an instance of the hint's value type; mismatches are logged
 * and skipped. A non-empty bundle with no matching keys yields an empty map.
 */
package app.device;

import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class IntentHintParser
{

    public static final String TAG = "g";
    public static final Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * Returns null, not an empty map, when there are no extras; extra keys must equal the DecodeHintType
     * constant names.
     */
    public static Map<DecodeHintType, Object> parseHints(Intent intent)
    {
        BaseBundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

        for (DecodeHintType hint : DecodeHintType.values()) {

            // These three hints are never read from extras, even when a key with their name is
            // present.
            if (hint == DecodeHintType.CHARACTER_SET ||
                hint == DecodeHintType.NEED_RESULT_POINT_CALLBACK ||
                hint == DecodeHintType.POSSIBLE_FORMATS) {
                continue;
            }

            String hintName = hint.name();
            if (extras.containsKey(hintName)) {
                if (hint.getValueType().equals(Void.class)) {
                    hints.put(hint, Boolean.TRUE);
                } else {
                    Object hintData = extras.get(hintName);
                    if (hint.getValueType().isInstance(hintData)) {
                        hints.put(hint, hintData);
                    } else {
                        Log.w(TAG, "Ignoring hint " + hint + " because it is not assignable from " + hintData);
                    }
                }
            }
        }

        Log.i(TAG, "Hints from the Intent: " + hints);
        return hints;
    }

}
