package app.device;

import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import ab.e_2;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class IntentHintParser
{

    public static final String TAG = "g";
    public static final Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * Returns null, not an empty map, when there are no extras; extra keys must equal the e_2
     * constant names.
     */
    public static Map<e_2, Object> parseHints(Intent intent)
    {
        BaseBundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        Map<e_2, Object> hints = new EnumMap<>(e_2.class);

        for (e_2 hint : e_2.values()) {

            // These three hints are never read from the intent, even when present.
            if (hint == e_2.CHARACTER_SET ||
                hint == e_2.NEED_RESULT_POINT_CALLBACK ||
                hint == e_2.POSSIBLE_FORMATS) {
                continue;
            }

            String hintName = hint.name();
            if (extras.containsKey(hintName)) {
                // For these, the key's presence alone adds TRUE and the extra's value is ignored.
                if (hint.g().equals(Void.class)) {
                    hints.put(hint, Boolean.TRUE);
                } else {
                    Object hintData = extras.get(hintName);
                    if (hint.g().isInstance(hintData)) {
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
