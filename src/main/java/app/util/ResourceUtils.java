/*
 * Wraps two resource lookups: a theme-aware color read with a fallback for a zero id, and
 * resolving a theme attribute to a resource id.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import app.ui.theme.StringResIds;
import logging.Logger;

public class ResourceUtils {
    public static final String TAG = "b";

    public static int getColorCompat(Context context, int resId) {
        Resources resources = context.getResources();
        // A zero id is logged and replaced by StringResIds.subtitleResId, read without a theme.
        if (resId == 0) {
            Logger.log(TAG, "resId is zero value!! return white color resource");
            return resources.getColor(StringResIds.subtitleResId);
        }
        return resources.getColor(resId, context.getTheme());
    }

    public static int resolveAttributeId(Resources.Theme theme, int attrId) {
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(new int[]{attrId});
        // Returns 0 when the attribute is unset or is not a resource reference. recycle must
        // follow the read.
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        return resourceId;
    }
}
