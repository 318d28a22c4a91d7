package app.util6;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * The software navigation bar for screens that are not a BaseThemeActivity, found the same way.
 */
public final class NavigationBarHelper {

    private NavigationBarHelper() {
    }

    public static boolean hasNavigationBar(Activity activity) {
        final Resources resources = activity.getResources();
        final int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        final boolean hasMenu = ViewConfiguration.get(activity).hasPermanentMenuKey();
        final boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenu || !hasBack;
    }

    /** The bar's height in pixels, 0 where the platform has no such dimension. */
    public static int getNavigationBarHeight(Context context) {
        final Resources resources = context.getResources();
        final int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
