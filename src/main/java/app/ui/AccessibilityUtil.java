/*
 * Detects whether a touch-exploration screen reader is active by querying the system
 * AccessibilityManager.
 */
package app.ui;

import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtil {

    /**
     * Gibt true zurück, wenn TalkBack ( bzw Google Accessibility ) aktiv ist.
     *
     */
    public static boolean isTalkBackActive(Application app) {
        final AccessibilityManager am;
        am = (AccessibilityManager)
                app.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both accessibility and touch exploration must be on; a missing manager gives false.
        boolean ret = am != null && am.isEnabled() && am.isTouchExplorationEnabled();
        return ret;
    }
}
