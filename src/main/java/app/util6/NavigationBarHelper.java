package app.util6;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * The software navigation bar: whether the device shows one, and its height (BaseThemeActivity and
 * the screens that are not one).
 */
public final class NavigationBarHelper {

    private NavigationBarHelper() {
    }

    public static boolean hasNavigationBar(Activity activity) {
        final Resources resources = activity.getResources();
        // The framework's own setting wins when present; the key check below is only a fallback.
        final int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return resources.getBoolean(id);
        }
        // devices with both menu and back keys have no navigation bar
        final boolean hasMenu = ViewConfiguration.get(activity).hasPermanentMenuKey();
        final boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // A bar is assumed unless both a permanent menu key and a back key exist.
        return !hasMenu || !hasBack;
    }

    /** The bar's height in pixels, 0 where the platform has no such dimension. */
    public static int getNavigationBarHeight(Context context) {
        final Resources resources = context.getResources();
        final int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
