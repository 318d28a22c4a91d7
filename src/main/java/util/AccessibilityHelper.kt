package util

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * Screen-reader state for the questionnaire views.
 */
object AccessibilityHelper {
    fun getAccessibilityManager(context: Context) =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

    /** True while a screen reader (touch exploration) is on. */
    fun isScreenReaderEnabled(context: Context) =
        getAccessibilityManager(context)?.let { it.isEnabled && it.isTouchExplorationEnabled } ?: false
}
