package util

import android.app.Application
import android.content.Context
import app.ui.AccessibilityUtil
import android.view.accessibility.AccessibilityManager

/**
 * Screen-reader state for the questionnaire views.
 */
object AccessibilityHelper {
    fun getAccessibilityManager(context: Context) =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

    /** True while a screen reader (touch exploration) is on. */
    fun isScreenReaderEnabled(context: Context) =
        AccessibilityUtil.isTalkBackActive(context.applicationContext as Application)
}
