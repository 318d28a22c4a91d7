package eulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import agreement.AgreementConfig;
import agreement.AgreementConfigHolder;
import agreement.AgreementItem;
import agreement.EulaButtonLabels;
import agreement.EulaItem;
import app.consent.EulaCountryDialogFragment;
import app.consent.EulaDialogFragment;
import app.consent.MessageDialogFragment;
import app.dialog4.DialogHost;
import app.settings.SettingsPage;
import app.ui.theme.IdRes;
import app.util.CountryUtils;
import jp.co.draratro.hes.home.DeviceControlActivity;
import jp.co.draratro.hes.home.MainActivity;
import jp.co.draratro.hes.home.ReAgreeActivity;
import jp.co.draratro.hes.home.SshApplication;
import settings.prefs.EulaPreferences;
import standin.EulaPpConfigServer;

/**
 * The re-agree screen (ReAgreeActivity). A start from the launcher runs on the app and the config
 * stand-in, which is up before the app starts; the tests that steer the usage prompt, the countries
 * or the readiness run on the test's AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class ReAgreeFlowTest {
    private static EulaPpConfigServer config;

    @BeforeClass
    public static void startConfigHost() throws Exception {
        config = new EulaPpConfigServer(new File("../stubs/standin/eulapp-config")).start(EulaPpConfigServer.PORT);
    }

    @AfterClass
    public static void stopConfigHost() {
        config.stop();
    }

    /** A start from the launcher after a first run whose answers are stored, the config's usages (ads, log) at {@code usageVersion}; the config's are at 1. */
    private static MainActivity startAgain(int eulaVersion, int usageVersion) {
        CountryUtils.storeCountry((SshApplication) RuntimeEnvironment.getApplication(), "US");
        agreedBefore(eulaVersion).setPages(new ArrayList<>(Arrays.asList(new SettingsPage("ads", usageVersion, false), new SettingsPage("log", usageVersion, true))));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The test's config: one usage with one agreement, "log" at version 5. */
    private static void configure() {
        EulaButtonLabels labels = new EulaButtonLabels("Usage", "Agree", "Decline", "Agree", "Decline",
                "Agree", "Decline", "All", "Next");
        ArrayList<EulaItem> options = new ArrayList<>(Collections.singletonList(
                new EulaItem("log", "agreement-log", "Send logs", "about:blank", 5, true, false, false)));
        AgreementItem item = new AgreementItem("about:blank", "about:blank", "Logs", false, labels, options);
        AgreementConfigHolder.getInstance().setConfig(new AgreementConfig.Builder()
                .setPrimaryInfo("about:blank", "sub", 2)
                .setTitleFooterVersion("about:blank", "Next", 3)
                .setItems(new ArrayList<>(Collections.singletonList(item)))
                .build());
    }

    private static EulaPreferences agreedBefore(int eulaVersion) {
        EulaPreferences preferences = new EulaPreferences(RuntimeEnvironment.getApplication(), null);
        preferences.updatePage(true, eulaVersion);
        preferences.showPage(true, 2);
        preferences.setPages(new ArrayList<>(Collections.singletonList(new SettingsPage("log", 4, true))));
        return preferences;
    }

    /** Shows the pending page's dialog and lets its page finish loading; answers the URL it loaded. */
    private static String loaded(ReAgreeActivity host) throws InterruptedException {
        EulaDialogFragment dialog = (EulaDialogFragment) host.getSupportFragmentManager().findFragmentByTag(EulaDialogFragment.TAG);
        assertNotNull(dialog);
        for (int i = 0; i < 200 && ((ViewGroup) dialog.getDialog().findViewById(IdRes.webContainerId)).getChildCount() == 0; i++) {
            Thread.sleep(10);
        }
        WebView page = (WebView) ((ViewGroup) dialog.getDialog().findViewById(IdRes.webContainerId)).getChildAt(0);
        for (int i = 0; i < 200 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        return url;
    }

    /** Lets the pending page's dialog load its page and presses decline; answers the URL it loaded. */
    private static String decline(ReAgreeActivity host) throws InterruptedException {
        String url = loaded(host);
        EulaDialogFragment dialog = (EulaDialogFragment) host.getSupportFragmentManager().findFragmentByTag(EulaDialogFragment.TAG);
        View declineButton = ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declineButton.isEnabled());
        declineButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return url;
    }

    @Test
    public void aStartWithTheEulaStoredBelowTheConfigsOpensItsDialogAndDecliningItStoresNothing() throws Exception {
        Intent next = shadowOf(startAgain(0, 1)).getNextStartedActivity();
        assertEquals(ReAgreeActivity.class.getName(), next.getComponent().getClassName());
        ReAgreeActivity host = Robolectric.buildActivity(ReAgreeActivity.class, next).setup().get();

        assertEquals("http://127.0.0.1:18410/eula/ww/ww-en.html", decline(host));

        EulaPreferences preferences = new EulaPreferences(host, null);
        assertEquals(0, preferences.getPageCount());
        assertTrue(preferences.isEulaAccepted());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aStartWithTheUsagesStoredBelowTheConfigsShowsTheUpdateSummary() throws Exception {
        Intent next = shadowOf(startAgain(1, 0)).getNextStartedActivity();
        ReAgreeActivity host = Robolectric.buildActivity(ReAgreeActivity.class, next).setup().get();

        assertEquals("http://127.0.0.1:18410/pp/ww/en/update_summary.html", loaded(host));
    }

    @Test
    public void aStartWithNothingPendingStaysInTheFlutterHost() {
        MainActivity main = startAgain(1, 1);
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    @Config(application = HostApplication.class) // the usage prompt is the test's
    public void decliningAChangedUsageStoresItsNewAnswerAndGoesOn() throws Exception {
        configure();
        // The usage prompt is answered "store it" at once.
        ((HostApplication) RuntimeEnvironment.getApplication()).agreementDialog = new DialogHost() {
            @Override public void show(boolean accepted, String title, DialogListener listener) { listener.onNegative(); }
            @Override public void dismiss() { }
            @Override public void setCancelable(boolean cancelable) { }
            @Override public void setLoading(boolean loading) { }
            @Override public boolean isShowing() { return false; }
            @Override public void reset() { }
        };
        EulaPreferences preferences = agreedBefore(3);
        ReAgreeActivity host = Robolectric.buildActivity(ReAgreeActivity.class).setup().get();

        decline(host);

        for (int i = 0; i < 200 && preferences.getPages().get(0).isAccepted(); i++) {
            Thread.sleep(20);
        }
        SettingsPage stored = preferences.getPages().get(0);
        assertEquals("log", stored.getId());
        assertEquals(5, stored.getVersion());
        assertFalse(stored.isAccepted());
        assertEquals(DeviceControlActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(application = HostApplication.class) // the test's config and its countries
    public void withCountriesConfiguredTheChosenCountryIsStoredBeforeThePagesShow() {
        configure();
        AgreementConfig config = AgreementConfigHolder.getInstance().getConfig();
        config.locales = new ArrayList<>(Arrays.asList(Locale.JAPAN, Locale.US, new Locale("", "ZZ")));
        EulaPreferences preferences = agreedBefore(3);
        ReAgreeActivity host = Robolectric.buildActivity(ReAgreeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        EulaCountryDialogFragment countries = (EulaCountryDialogFragment) host.getSupportFragmentManager().getFragments().get(1);
        ((RadioButton) countries.getDialog().findViewById(0)).performClick();
        ((androidx.appcompat.app.AlertDialog) countries.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("jp", preferences.getSelectedCountryCode());
        assertEquals(1, ((HostApplication) host.getApplication()).countryChanges);
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(EulaDialogFragment.TAG));
    }

    @Test
    @Config(application = HostApplication.class) // the test's readiness switch
    public void anAppThatIsNotReadyOnlyOffersToLeave() {
        configure();
        ((HostApplication) RuntimeEnvironment.getApplication()).ready = false;
        agreedBefore(2);
        ReAgreeActivity host = Robolectric.buildActivity(ReAgreeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag(EulaDialogFragment.TAG));
        MessageDialogFragment notice = (MessageDialogFragment) host.getSupportFragmentManager().getFragments().get(1);
        ((androidx.appcompat.app.AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
