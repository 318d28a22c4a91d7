package app.elvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agreement.AgreementConfig;
import agreement.AgreementConfigHolder;
import agreement.AgreementItem;
import agreement.EulaButtonLabels;
import agreement.EulaItem;
import app.settings.SettingsPage;
import app.signin.ui.PpActivityLauncher;
import app.ui.theme.IdRes;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpActivity;
import jp.co.draratro.hes.home.DeviceControlActivity;
import jp.co.draratro.hes.home.R;
import settings.prefs.EulaPreferences;
import standin.OptInServer;

/** The first-run flow on the app's own pages: the privacy policy, then a usage page, to the device screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunPagesTest {
    private HttpServer server;
    private OptInServer optIn;

    @After
    public void tearDown() {
        server.stop(0);
        optIn.stop();
    }

    /** The page's web view has loaded the URL; its client reports it finished, as the WebView would. */
    private static void loaded(PpActivity activity, String url) throws InterruptedException {
        WebView page = activity.getSupportFragmentManager().findFragmentById(IdRes.container)
                .requireView().findViewById(R.id.webview);
        // The page's stage checks the URL on a worker before it loads it.
        for (int i = 0; i < 200 && !url.equals(shadowOf(page).getLastLoadedUrl()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    @Test
    public void agreeingOnTheAppsPagesStoresConsentAndStartsTheDeviceScreen() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The opt-in service, with the app's config and key: once the app's opt-in client is up (a
        // background sync brings it up), the agreement check per usage asks it, and its answer
        // leaves the agreed usage as it is.
        optIn = new OptInServer(new File("../stubs/standin/optin-config"),
                RuntimeEnvironment.getApplication().getString(R.string.ACTION_LOG_APP_KEY), "no-token").start(OptInServer.PORT);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        EulaButtonLabels labels = new EulaButtonLabels("Usage", "Agree", "Decline", "Agree", "Decline",
                "Agree", "Decline", "All", "Next");
        ArrayList<EulaItem> options = new ArrayList<>(Collections.singletonList(
                new EulaItem("log", "agreement-log", "Send logs", base + "/usage", 4, true, false, false)));
        AgreementConfigHolder.getInstance().setConfig(new AgreementConfig.Builder()
                .setPrimaryInfo(base + "/pp", "sub", 2)
                .setTitleFooterVersion(base + "/eula", "Next", 3)
                .setItems(new ArrayList<>(Collections.singletonList(
                        new AgreementItem(base + "/usage", base + "/usage", "Logs", false, labels, options))))
                .build());

        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        new PpActivityLauncher(welcome).start();
        PpActivity activity = Robolectric.buildActivity(PpActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.container) instanceof PrivacyPolicyFragment);
        loaded(activity, base + "/pp");
        View next = activity.findViewById(R.id.next_button);
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.container) instanceof ElvoLinFragment);
        loaded(activity, base + "/usage");
        View accept = activity.findViewById(R.id.accept_button);
        assertTrue(accept.isEnabled());
        accept.performClick();

        EulaPreferences preferences = new EulaPreferences(activity, null);
        assertTrue(preferences.isEulaAccepted());
        assertEquals(3, preferences.getPageCount());
        assertTrue(preferences.isPpAccepted());
        assertEquals(2, preferences.getVersion());
        SettingsPage stored = preferences.getPages().get(0);
        assertEquals("log", stored.getId());
        assertEquals(4, stored.getVersion());
        assertTrue(stored.isAccepted());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceControlActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
    }
}
