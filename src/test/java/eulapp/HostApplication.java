package eulapp;

import android.app.Activity;
import android.app.Application;

import java.util.Locale;

import app.dialog4.DialogHost;
import app.elvolin.DeviceControlLauncher;
import app.eula.flow.FlowItem;
import app.launch.Launcher;
import app.theme.ThemeConfig;
import app.theme.ThemeModel;
import app.theming.ThemeManager;
import app.ui.TransparencyMode;
import app.ui.theme.AppHost;
import app.ui.theme.NfcIntentHandler;
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.WebViewActivity;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpContentFragment;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragment;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragmentAlt;
import settings.prefs.EulaPreferences;

/**
 * The smallest AppHost, for the flow tests that steer the stages through pages and an agreement
 * dialog of their own, and switch readiness, which SshApplication doesn't let a test do: it hands on
 * to the app's own classes (DeviceControlLauncher, ThemeModel, WebViewActivity) as SshApplication
 * does. app/elvolin/FirstRunPagesTest walks the app's own pages on SshApplication.
 */
public class HostApplication extends Application implements AppHost {
    public boolean ready = true;
    public int countryChanges;
    public DialogHost agreementDialog = NO_DIALOG;
    private Activity currentActivity;
    private final ThemeManager themeManager = new ThemeModel(new ThemeConfig.Builder().build());

    public static final DialogHost NO_DIALOG = new DialogHost() {
        @Override public void show(boolean enabled, String agreementId, DialogListener callback) { }
        @Override public void dismiss() { }
        @Override public void setCancelable(boolean cancelable) { }
        @Override public void setLoading(boolean loading) { }
        @Override public boolean isShowing() { return false; }
        @Override public void reset() { }
    };

    @Override public Application getApplicationInstance() { return this; }
    @Override public EulaPreferences.MigrationHook getCountrySelection() { return null; }
    @Override public DialogHost createAgreementHandler() { return agreementDialog; }
    @Override public PpContentFragment getPpPageFactory() { return new Pages.First(); }
    @Override public PpTextFragment createPpPage(FlowItem item, boolean isDetail) { return new Pages.Usage(); }
    @Override public PpTextFragmentAlt createEulaPage(FlowItem item, boolean isDetail) { return null; }
    @Override public Launcher createCallback() { return new DeviceControlLauncher(currentActivity); }
    @Override public void setCurrentActivity(Activity activity) { currentActivity = activity; }
    @Override public boolean isReady() { return ready; }
    @Override public ThemeManager getThemeManager() { return themeManager; }
    @Override public TransparencyMode getBackgroundStyle() { return TransparencyMode.NO_TRANSPARENT; }
    @Override public boolean isMainProcess() { return true; }
    @Override public boolean isLightThemeEnabled() { return true; }
    @Override public boolean isLightTheme() { return true; }
    @Override public Activity getCurrentActivity() { return currentActivity; }
    @Override public void reset() { }
    @Override public NfcIntentHandler getNfcIntentHandler() { return null; }
    @Override public Class<? extends WebViewActivity> getWebViewActivityClass() { return WebViewActivity.class; }
    @Override public Locale getLocale() { return null; }
    @Override public void notifyCountryChanged() { countryChanges++; }
    @Override public boolean shouldShowLegalNotice() { return false; }
}
