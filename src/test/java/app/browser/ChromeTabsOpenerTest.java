package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsIntent;

import jp.co.draratro.hes.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChromeTabsOpenerTest {
    private static final String URL = "https://example.com/help";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void installChrome(String versionName) {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = versionName;
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        chrome.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(chrome);
    }

    private void installBrowser() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), browser);
    }

    @Test
    public void withoutAUsableChromeTheUrlGoesToABrowserOrAToastSaysThereIsNone() {
        // Chrome older than 45 doesn't count: the URL goes to the default browser as a plain VIEW intent.
        installChrome("44.0.2403.133");
        installBrowser();
        new ChromeTabsOpener(activity).openUrl(URL);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(URL), started.getData());
        assertNull(started.getPackage());
        assertTrue(!started.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // Nothing to open it with: no activity, a toast.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(URL)), "org.example.browser");
        new UrlIntentLauncher(activity).openUrl(URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_browser_message), ShadowToast.getTextOfLatestToast());
    }
}
