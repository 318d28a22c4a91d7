package app.elvolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.consent3.ConsentFlows;
import app.settings.SettingsPage;
import app.ui.theme.IdRes;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpActivity;
import jp.co.draratro.hes.home.DeviceControlActivity;
import jp.co.draratro.hes.home.HecHelpWebViewActivity;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.WelcomeActivity;
import settings.prefs.EulaPreferences;
import standin.EulaPpConfigServer;
import standin.OptInServer;

/** A first start: the launcher opens the welcome screen, whose agree button walks the app's own pages to the Flutter host. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunPagesTest {
    private EulaPpConfigServer config;
    private OptInServer optIn;

    @After
    public void tearDown() {
        if (config != null) {
            config.stop();
            optIn.stop();
        }
    }

    /** Opens the app from its launcher on a fresh install; it goes on to the welcome screen. */
    private static WelcomeActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        // Its video is the app's raw placeholder.
        Uri video = Uri.parse(shadowOf((VideoView) welcome.findViewById(R.id.welcome_anime_view)).getVideoURIString());
        assertEquals("raw", welcome.getResources().getResourceTypeName(Integer.parseInt(video.getLastPathSegment())));
        return welcome;
    }

    /** Clicks the EULA link in the welcome text. */
    private static void clickEulaLink(WelcomeActivity welcome) {
        TextView text = welcome.findViewById(R.id.eula_text);
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's web view has loaded a URL; its client reports it finished, as the WebView would. */
    private static String loaded(PpActivity activity) throws InterruptedException {
        WebView page = activity.getSupportFragmentManager().findFragmentById(IdRes.container)
                .requireView().findViewById(R.id.webview);
        // The page's stage checks the URL on a worker before it loads it.
        for (int i = 0; i < 200 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        return url;
    }

    /**
     * Walks a first start from the launcher for the device's country, whose config region is
     * {@code region}: the EULA link shows that region's EULA page, agree leads through the region's
     * PP and usage pages, and Next reaches the Flutter host with the config's versions stored.
     */
    private void walk(String region, int eulaVersion, int ppVersion, int usageVersion) throws Exception {
        config = new EulaPpConfigServer(new File("../stubs/standin/eulapp-config")).start(EulaPpConfigServer.PORT);
        // The opt-in service, with the app's config and key: once the app's opt-in client is up (a
        // background sync brings it up), the agreement check per usage asks it.
        optIn = new OptInServer(new File("../stubs/standin/optin-config"),
                RuntimeEnvironment.getApplication().getString(R.string.ACTION_LOG_APP_KEY), "no-token").start(OptInServer.PORT);
        WelcomeActivity welcome = start();
        CheckBox box = welcome.findViewById(R.id.agree_checkbox);
        View agree = welcome.findViewById(R.id.agree_button);
        assertFalse(box.isEnabled());

        // The system reports a network: the app loads its EULA/PP config and the check box comes on.
        ConnectivityManager connectivity = (ConnectivityManager) welcome.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onAvailable(connectivity.getActiveNetwork()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box.isEnabled());
        assertFalse(agree.isEnabled());
        clickEulaLink(welcome);
        Intent eula = shadowOf(welcome).getNextStartedActivity();
        String eulaUrl = "http://127.0.0.1:18410/eula/" + region + "/" + region + "-en.html";
        assertEquals(eulaUrl, eula.getStringExtra("extra_url"));
        HecHelpWebViewActivity page = Robolectric.buildActivity(HecHelpWebViewActivity.class, eula).setup().get();
        assertEquals(eulaUrl, shadowOf((WebView) page.findViewById(IdRes.webView)).getLastLoadedUrl());
        assertEquals(200, ((HttpURLConnection) new URL(eulaUrl).openConnection()).getResponseCode());
        box.performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();
        PpActivity activity = Robolectric.buildActivity(PpActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.container) instanceof PrivacyPolicyFragment);
        assertEquals("http://127.0.0.1:18410/pp/" + region + "/en/", loaded(activity));
        View next = activity.findViewById(R.id.next_button);
        assertTrue(next.isEnabled());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The config's one usage has two agreements (ads, log): one check box each.
        View usage = activity.getSupportFragmentManager().findFragmentById(IdRes.container).requireView();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(IdRes.container) instanceof ElvoLinFragment2);
        assertEquals("http://127.0.0.1:18410/pp/" + region + "/en/summary.html", loaded(activity));
        ViewGroup items = usage.findViewById(R.id.item_area);
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        usage.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EulaPreferences preferences = new EulaPreferences(activity, null);
        assertTrue(preferences.isEulaAccepted());
        assertEquals(eulaVersion, preferences.getPageCount());
        assertTrue(preferences.isPpAccepted());
        assertEquals(ppVersion, preferences.getVersion());
        for (String id : new String[] {"ads", "log"}) {
            SettingsPage stored = ConsentFlows.findUsageById(preferences.getPages(), id);
            assertEquals(usageVersion, stored.getVersion());
            assertTrue(stored.isAccepted());
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceControlActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void agreeingOnTheWelcomeScreenWalksTheAppsPagesAndStoresConsentOnTheWayToTheFlutterHost() throws Exception {
        walk("ww", 1, 1, 1);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aGermanUsersFirstStartWalksTheEuRegionsPagesAndVersions() throws Exception {
        walk("eu", 2, 3, 2);
    }

    @Test
    public void theEulaLinkWithTheConfigHostDownShowsTheNoNetworkMessage() {
        WelcomeActivity welcome = start();
        clickEulaLink(welcome);
        assertEquals(welcome.getString(R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }
}
