/*
 * Settings activity that shows one of two screens, about-app policy or license information, chosen
 * by a Screen value in the launching intent. The screen and two flags, registered network devices
 * and signed in, are read from saved state or else intent extras, and written back on save. As
 * host for its fragments, it builds their presenters: a LicensePresenter around the subclass's
 * createSignInFlow, and a ConsentPresenter wired with openers for EULA, privacy, France and Beian
 * links.
 */
package app.intent;

import android.app.Application;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import agreement.AgreementConfigHolder;
import app.browser.ChromeTabsOpener;
import app.browser.UrlIntentLauncher;
import app.browser.WebViewUrlOpener;
import app.consent2.ConsentPresenter;
import app.consent2.EulaView;
import app.dialog4.VersionedName;
import app.dialog4.UrlOpener;
import app.optin.OptInManager;
import app.policy.PolicyFragment;
import app.policy.PolicyMenuProvider;
import app.tracking.ScreenName;
import app.ui.theme.AppHost;
import app.url.UrlUtils;
import licensing.LicensePresenter;
import licensing.LicenseView;
import license.ui.LicenseFragment;
import license.ui.LicenseItem;
import network.ConnectivityChecker;
import app.util.BundleUtils;
import settings.prefs.EulaPreferences;
import logging.Logger;

import jp.co.draratro.hes.home.R;
import jp.co.draratro.hes.home.SshApplication;

public abstract class SettingsScreenActivity extends BaseSettingsActivity implements PolicyFragment.Host, LicenseFragment.FragmentHost {
    /**
     * These keys are used for both the intent extras and the saved-instance bundle, so onCreate
     * reads either source with the same lookups.
     */
    private static final String EXTRA_IS_REGISTERED_NW_DEVICES = "extra_is_registered_nw_devices";
    private static final String EXTRA_IS_SIGN_IN = "extra_is_signed_in";
    private static final String EXTRA_SCREEN = "extra_screen";
    public static final String TAG = "c";
    public boolean registeredNwDevices = false;
    public Screen screen;
    public boolean signedIn = false;

    /**
     * Each constant pairs a toolbar title resource with a factory for its default fragment. Enums
     * are Serializable, which lets a constant travel as an intent extra and in the saved bundle.
     */
    public enum Screen {
        ABOUT_THIS_APP(R.string.STRING_TEXT_ABOUT_APP) {
            @Override
            public Fragment createFragment() {
                return new PolicyFragment();
            }
        },
        LICENSE(R.string.STRING_TEXT_LICENSE_INFORMATION) {
            @Override
            public Fragment createFragment() {
                return new LicenseFragment();
            }
        };

        public final int titleRes;

        Screen(int titleRes) {
            this.titleRes = titleRes;
        }

        public abstract Fragment createFragment();

        public int getTitleRes() {
            return this.titleRes;
        }
    }

    public static Intent createIntent(Application application, Screen screen) {
        // The application must be an SshApplication or the cast throws ClassCastException. The two
        // boolean extras are not set here, so readers see false.
        Intent intent = new Intent(application, ((SshApplication) application).getSettingActivityClass());
        intent.putExtra(EXTRA_SCREEN, screen);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence, so a recreated activity keeps what it saved and reads the
        // launching intent only on first creation.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            this.screen = (Screen) BundleUtils.getSerializable(savedInstanceState, EXTRA_SCREEN, Screen.class);
            if (this.screen != null) {
                setTitle(getString(this.screen.getTitleRes()));
            }
            this.registeredNwDevices = savedInstanceState.getBoolean(EXTRA_IS_REGISTERED_NW_DEVICES, false);
            this.signedIn = savedInstanceState.getBoolean(EXTRA_IS_SIGN_IN, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable(EXTRA_SCREEN, this.screen);
        bundle.putBoolean(EXTRA_IS_REGISTERED_NW_DEVICES, this.registeredNwDevices);
        bundle.putBoolean(EXTRA_IS_SIGN_IN, this.signedIn);
    }

    @Override
    public Fragment createContentFragment() {
        // Reads the intent, not the screen field, because BaseSettingsActivity.onCreate calls this
        // before this class's onCreate has set the field. With no screen, the container gets an
        // empty Fragment.
        Screen screen = (Screen) IntentExtras.getSerializableExtra(getIntent(), EXTRA_SCREEN, Screen.class);
        if (screen == null) {
            return new Fragment();
        }
        switch (screen) {
            case ABOUT_THIS_APP:
                BaseBundle extras = getIntent().getExtras();
                // The about screen receives both intent flags through PolicyFragment.newInstance,
                // and becomes a plain PolicyFragment only when the intent has no extras.
                if (extras != null) {
                    return PolicyFragment.newInstance(extras.getBoolean(EXTRA_IS_REGISTERED_NW_DEVICES, false), extras.getBoolean(EXTRA_IS_SIGN_IN, false));
                }
                return screen.createFragment();
            default:
                return screen.createFragment();
        }
    }

    @Override
    public void attachFragment(LicenseView licenseView) {
        new LicensePresenter(licenseView, createSignInFlow());
    }

    @Override
    public void attachView(EulaView eulaView) {
        SshApplication sshApplication = (SshApplication) getApplication();
        // If the application or its OptInManager is missing, the EULA view gets no presenter and
        // only a log line records it.
        OptInManager optInManager = sshApplication != null ? sshApplication.getCoreManager() : null;
        if (optInManager == null) {
            Logger.log(TAG, "analyticsWrapper is null. Unable to bind to presenter.");
            return;
        }
        new ConsentPresenter(eulaView, new PolicyMenuProvider(this), new EulaPreferences(getApplicationContext(), sshApplication.getCountrySelection()), optInManager, createEulaLinkOpener(), createPrivacyLinkOpener(), createFranceLinkOpener(), createBeianLinkOpener(), new ConnectivityChecker(this), sshApplication.getRequestParams(), ScreenName.About_APP.getId(), sshApplication);
    }

    /**
     * Beian and France links always open in a ChromeTabsOpener, whatever the agreement config
     * says.
     */
    public final UrlOpener createBeianLinkOpener() {
        return new ChromeTabsOpener(this);
    }

    public final UrlOpener createEulaLinkOpener() {
        // An http EULA URL in the agreement config goes to UrlIntentLauncher. A missing or
        // non-http link goes to a WebViewUrlOpener on the application host, or to discardEulaUrl
        // when getApplication returns null.
        VersionedName link = AgreementConfigHolder.getInstance().getConfig().getEula();
        if (link == null || !UrlUtils.isHttpUrl(link.getUrl())) {
            AppHost appHost = (AppHost) getApplication();
            if (appHost == null) {
                return url -> discardEulaUrl(url);
            }
            return new WebViewUrlOpener(appHost, this);
        }
        return new UrlIntentLauncher(this);
    }

    public final UrlOpener createFranceLinkOpener() {
        return new ChromeTabsOpener(this);
    }

    /**
     * This follows the same rules as createEulaLinkOpener, but checks the config's privacy-policy
     * link instead of the EULA link.
     */
    public final UrlOpener createPrivacyLinkOpener() {
        VersionedName link = AgreementConfigHolder.getInstance().getConfig().getPrivacyPolicy();
        if (link == null || !UrlUtils.isHttpUrl(link.getUrl())) {
            AppHost appHost = (AppHost) getApplication();
            if (appHost == null) {
                return url -> discardPrivacyUrl(url);
            }
            return new WebViewUrlOpener(appHost, this);
        }
        return new UrlIntentLauncher(this);
    }

    public abstract LicenseItem createSignInFlow();

    public static void discardEulaUrl(String url) {
    }

    public static void discardPrivacyUrl(String url) {
    }
}
