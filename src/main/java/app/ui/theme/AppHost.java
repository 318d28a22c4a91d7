/*
 * Declares the app-wide services the Application object must supply. BaseThemeActivity casts its
 * application context to this type to read the theme manager, transparency mode, light-theme
 * flags, locale and NFC handler, and to record itself on resume. The nested LaunchMode enum lists
 * two launch modes.
 */
package app.ui.theme;

import android.app.Activity;
import android.app.Application;

import java.util.Locale;

import app.dialog4.DialogHost;
import app.eula.flow.FlowItem;
import app.launch.Launcher;
import app.theming.ThemeManager;
import app.ui.TransparencyMode;
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.WebViewActivity;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpContentFragment;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragment;
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragmentAlt;
import settings.prefs.EulaPreferences;

/**
 * Host contract for app-specific services and callbacks.
 */
public interface AppHost {
    Application getApplicationInstance();

    EulaPreferences.MigrationHook getCountrySelection();

    DialogHost createAgreementHandler();

    PpContentFragment getPpPageFactory();

    PpTextFragment createPpPage(FlowItem item, boolean isDetail);

    PpTextFragmentAlt createEulaPage(FlowItem item, boolean isDetail);

    Launcher createCallback();

    /**
     * BaseThemeActivity passes itself here on every onResume.
     */
    void setCurrentActivity(Activity activity);

    boolean isReady();

    ThemeManager getThemeManager();

    TransparencyMode getBackgroundStyle();

    boolean isMainProcess();

    boolean isLightThemeEnabled();

    boolean isLightTheme();

    Activity getCurrentActivity();

    void reset();

    /**
     * A null return leaves NFC foreground dispatch off in BaseThemeActivity.
     */
    NfcIntentHandler getNfcIntentHandler();

    Class<? extends WebViewActivity> getWebViewActivityClass();

    /**
     * A null return keeps the base context's configuration unchanged.
     */
    Locale getLocale();

    /**
     * Called once a new country is stored.
     */
    void notifyCountryChanged();

    boolean shouldShowLegalNotice();

    public enum LaunchMode {
        Default,
        Registration;

        /**
         * Builds a new array on each call, in declaration order, so callers may alter it freely.
         */
        public static LaunchMode[] getAll() {
            return new LaunchMode[] {Default, Registration};
        }
    }
}
