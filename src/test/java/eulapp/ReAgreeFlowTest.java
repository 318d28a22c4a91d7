package eulapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
import app.consent.PolicyFragment;
import app.consent3.ConsentFlows;
import app.consent3.ConsentHost;
import app.dialog4.DialogHost;
import app.settings.SettingsPage;
import app.ui.theme.IdRes;
import settings.prefs.EulaPreferences;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class) // the test's AppHost, with first-run pages of its own and a readiness switch
public class ReAgreeFlowTest {
    /** Hosts the re-agree fragment and builds its flow when the fragment asks, as its ReAgreeHost. */
    public static class Host extends FragmentActivity implements PolicyFragment.ReAgreeHost {
        int launches;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PolicyFragment()).commitNow();
        }

        @Override
        public void onReAgreed(@NonNull ConsentHost host) {
            AgreementConfig config = AgreementConfigHolder.getInstance().getConfig();
            // The usage prompt is answered "store it" at once.
            DialogHost prompt = new DialogHost() {
                @Override public void show(boolean accepted, String title, DialogListener listener) { listener.onNegative(); }
                @Override public void dismiss() { }
                @Override public void setCancelable(boolean cancelable) { }
                @Override public void setLoading(boolean loading) { }
                @Override public boolean isShowing() { return false; }
                @Override public void reset() { }
            };
            host.onValue(ConsentFlows.createFlow(host, new EulaPreferences(this, null), config.getEula(),
                    config.getPrivacyPolicy(), config.getItems(), "", null, () -> launches++, prompt));
        }
    }

    @Before
    public void setUp() {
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
        EulaPreferences preferences = new EulaPreferences(org.robolectric.RuntimeEnvironment.getApplication(), null);
        preferences.updatePage(true, eulaVersion);
        preferences.showPage(true, 2);
        preferences.setPages(new ArrayList<>(Collections.singletonList(new SettingsPage("log", 4, true))));
        return preferences;
    }

    /** Shows the pending page's dialog, lets its page finish loading and presses decline. */
    private static void decline(Host host) throws InterruptedException {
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
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        View declineButton = ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declineButton.isEnabled());
        declineButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void decliningAChangedUsageStoresItsNewAnswerAndGoesOn() throws Exception {
        EulaPreferences preferences = agreedBefore(3);
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        decline(host);

        for (int i = 0; i < 200 && preferences.getPages().get(0).isAccepted(); i++) {
            Thread.sleep(20);
        }
        SettingsPage stored = preferences.getPages().get(0);
        assertEquals("log", stored.getId());
        assertEquals(5, stored.getVersion());
        assertFalse(stored.isAccepted());
        assertEquals(1, host.launches);
    }

    @Test
    public void decliningTheUpdatedEulaClosesTheFlowAndStoresNothing() throws Exception {
        EulaPreferences preferences = agreedBefore(2);
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        decline(host);

        assertEquals(2, preferences.getPageCount());
        assertTrue(preferences.isEulaAccepted());
        assertEquals(0, host.launches);
    }

    @Test
    public void withCountriesConfiguredTheChosenCountryIsStoredBeforeThePagesShow() {
        AgreementConfig config = AgreementConfigHolder.getInstance().getConfig();
        config.locales = new ArrayList<>(Arrays.asList(Locale.JAPAN, Locale.US, new Locale("", "ZZ")));
        EulaPreferences preferences = agreedBefore(3);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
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
    public void anAppThatIsNotReadyOnlyOffersToLeave() {
        ((HostApplication) org.robolectric.RuntimeEnvironment.getApplication()).ready = false;
        agreedBefore(2);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag(EulaDialogFragment.TAG));
        MessageDialogFragment notice = (MessageDialogFragment) host.getSupportFragmentManager().getFragments().get(1);
        ((androidx.appcompat.app.AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
