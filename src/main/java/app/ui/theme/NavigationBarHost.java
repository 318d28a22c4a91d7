package app.ui.theme;

import android.content.res.Resources;

import app.ui.TransparencyMode;

/**
 * A screen that can draw behind the system bars.
 */
public interface NavigationBarHost {
    int getNavigationBarHeight();

    TransparencyMode getTransparencyMode();

    TransparencyMode getActiveTransparencyMode();

    static int getStatusBarHeight(Resources resources) {
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
