/*
 * Opens a URI in a Custom Tab pinned to the first of the expected packages that supports Custom
 * Tabs, ignoring the user's default browser choice.
 */
package app.customtabs

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

class CustomTabLauncher {
    fun launch(
        context: Context,
        customTabsIntent: CustomTabsIntent,
        uri: Uri,
        expectCustomTabsPackages: List<String>,
        customTabFallback: CustomTabFallback?
    ) {
        var packageName = CustomTabsClient.getPackageName(
            context,
            expectCustomTabsPackages,
            true
        )
        // With no match and no fallback, setPackage(null) leaves the intent unpinned, so any
        // capable app may open it.
        if (packageName == null && customTabFallback != null) {
            customTabFallback.onFallback(context, uri, customTabsIntent)
            return
        }
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(context, uri)
    }
}
