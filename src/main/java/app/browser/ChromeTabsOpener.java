/*
 * Opens a URL in a Chrome custom tab when Chrome is installed, enabled and at major version 45 or
 * higher, and otherwise passes the URL to UrlIntentLauncher. The static availability check runs
 * again on every openUrl call, so a Chrome update or a disabled Chrome affects the next call
 * without a new opener.
 */
package app.browser;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import app.dialog4.UrlOpener;
import app.ui.theme.DimenResIds;
import logging.Logger;
import app.util.ResourceUtils;

/**
 * A class that opens a URL in a Chrome custom tab.
 */
public class ChromeTabsOpener implements UrlOpener {
    public static final String TAG = "c";

    public final Activity activity;

    public ChromeTabsOpener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The major version is the text before the first dot of versionName, so "120.0.6099" gives 120
     * and passes, while "44.0" gives 44 and fails. A missing package raises NameNotFoundException,
     * which is logged and returns false.
     */
    public static boolean isChromeAvailable(Activity activity) {
        //Get PackageManager from the activity to get packageinfo
        PackageManager pkManager = activity.getPackageManager();
        if (pkManager == null) {
            return false;
        }

        try {
            //Get active package info
            int flag = PackageManager.GET_META_DATA;
            PackageInfo pkInfo;
            ApplicationInfo appInfo;
            pkInfo = pkManager.getPackageInfo("com.android.chrome", flag);
            // API 33 and later need the ApplicationInfoFlags overload. Older levels take the plain
            // int flag 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                flag = 0;
                appInfo = pkManager.getApplicationInfo("com.android.chrome", PackageManager.ApplicationInfoFlags.of(flag));
            } else {
                appInfo = pkManager.getApplicationInfo("com.android.chrome", 0);
            }

            String versionName = pkInfo.versionName;
            if (Integer.parseInt(versionName.substring(0, versionName.indexOf('.'))) >= 45 && appInfo.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
            return false;
        }

        return false;
    }

    //Launch in Default Browser if chrome tab is not supported
    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!isChromeAvailable(activity)) {
            UrlIntentLauncher urlIntentLauncher = new UrlIntentLauncher(activity);
            urlIntentLauncher.openUrl(url);
            return;
        }

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // The theme attribute is first resolved to a resource id, and that id is then read as a
        // color for the toolbar.
        int dimenResId = ResourceUtils.resolveAttributeId(activity.getTheme(), DimenResIds.dimenResId);
        builder.setToolbarColor(ResourceUtils.getColorCompat(activity, dimenResId));
        CustomTabsIntent customTabsIntent = builder.build();

        // Open the custom tab in the Chrome package.
        customTabsIntent.intent.setPackage("com.android.chrome");

        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }
}
