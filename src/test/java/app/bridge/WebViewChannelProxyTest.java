package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.test.core.app.ApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.hes.home.SshApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pigeon.LaunchBrowserPigeon;

/** The browser launch as the Dart side calls it, on the activity in front. */
@RunWith(RobolectricTestRunner.class)
public class WebViewChannelProxyTest {
    private static final String URL = "https://example.com/help";
    private final SshApplication app = ApplicationProvider.getApplicationContext();
    private final FlutterEngine engine = new FlutterEngine(app);
    private final MessageCodec<Object> codec = LaunchBrowserPigeon.LaunchBrowserHostApi.getCodec();

    /** Sends one call as the Dart side does and answers its result. */
    private Object call(String method, Object... args) {
        List<Object> replies = new ArrayList<>();
        engine.getDartExecutor().getDartMessenger().send("dev.flutter.pigeon.LaunchBrowserHostApi." + method,
                codec.encodeMessage(new ArrayList<>(Arrays.asList(args))), reply -> replies.add(codec.decodeMessage(reply)));
        List<?> wrapped = (List<?>) replies.get(0);
        assertEquals(method + " answered", 1, wrapped.size());
        return wrapped.get(0);
    }

    @Test
    public void aBrowserLaunchOpensTheUrlInAChromeCustomTab() {
        new WebViewChannelProxy(app, engine.getDartExecutor().getBinaryMessenger());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.versionName = "120.0.6099.43";
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        chrome.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(chrome);

        assertEquals(true, call("isChromeCustomTabsUsable"));
        call("launchInternalBrowser", URL);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(URL), started.getData());
        assertEquals("com.android.chrome", started.getPackage());
        assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
