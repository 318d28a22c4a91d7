package app.customtabs

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens the URI another way when no listed package supports Custom Tabs.
 */
fun interface CustomTabFallback {
    fun onFallback(context: Context, uri: Uri, customTabsIntent: CustomTabsIntent)
}
