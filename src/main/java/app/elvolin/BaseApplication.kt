/*
 * Supplies the application-level defaults that the rest of the app reads through the AppHost
 * interface. In the main process only, onCreate stores a weak reference to itself, publishes a
 * freshly built AgreementConfig to AgreementConfigHolder, and creates and initializes the theme
 * manager. Subclasses override the open create* factories and onLaunch to change that setup.
 * notifyCountryChanged repeats the config step and then tells local listeners through a broadcast.
 * Most of the other overrides return fixed defaults, such as no legal notice, no NFC handler, a
 * no-op agreement dialog and a gradation background.
 */
package app.elvolin

import android.app.Activity
import android.app.Application
import android.content.Intent
import agreement.AgreementConfig
import agreement.AgreementConfigHolder
import app.MainApplication
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog4.DialogHost
import app.ui.theme.AppHost
import app.ui.theme.NfcIntentHandler
import java.lang.ref.WeakReference
import java.util.Locale
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.WebViewActivity
import app.launch.Launcher
import settings.prefs.EulaPreferences
import app.theming.ThemeManager
import app.theme.ThemeConfig
import app.theme.ThemeModel
import app.ui.TransparencyMode
import app.util.ApplicationHolder

abstract class BaseApplication : MainApplication(), AppHost {
    companion object {
        /**
         * A weak reference, so that the companion does not keep the application alive.
         * getApplicationInstance returns null before register runs, or after the instance has been
         * collected.
         */
        private var applicationRef: WeakReference<BaseApplication>? = null
        val TAG: String = BaseApplication::class.java.simpleName

        /**
         * Synchronized on the companion object, so concurrent registrations replace the reference
         * one at a time.
         */
        @Synchronized fun register(application: BaseApplication) {
            applicationRef = WeakReference(application)
        }
    }

    private val locale: Locale? = null

    private var themeManager: ThemeManager? = null

    override fun createAgreementHandler(): DialogHost {
        return NoOpAgreementHandler()
    }

    open fun createThemeManager(): ThemeManager {
        return ThemeModel(createThemeConfig())
    }

    open fun createLocaleConfig(): AgreementConfig {
        return AgreementConfig.Builder()
            .build()
    }

    open fun createThemeConfig(): ThemeConfig {
        return ThemeConfig.Builder().build()
    }

    open fun onLaunch(launchedBy: AppHost.LaunchMode) {
    }

    open fun launchDefault() {
        onLaunch(AppHost.LaunchMode.Default)
    }

    override fun createCallback(): Launcher {
        return object : Launcher {
            override fun start() {
            }
        }
    }

    override fun getBackgroundStyle(): TransparencyMode {
        return TransparencyMode.GRADATION
    }

    override fun getApplicationInstance(): Application? {
        return if (applicationRef != null) applicationRef!!.get() else null
    }

    override fun getLocale(): Locale? {
        return this.locale
    }

    override fun getThemeManager(): ThemeManager {
        // Lazily creates the theme manager when onCreate has not set one yet, as happens outside
        // the main process, and stores it so that later calls return the same instance.
        themeManager?: createThemeManager().also { themeManager = it }
        return themeManager as ThemeManager
    }

    override fun notifyCountryChanged() {
        // The config is rebuilt and put in the holder before the broadcast goes out, so a receiver
        // that reads the holder on this broadcast sees the new config.
        val config = createLocaleConfig()
        AgreementConfigHolder.getInstance().setConfig(config)
        val intent = Intent()
        intent.setAction("selected_country_did_change_action")
        intent.putExtra(
            "new_selected_country_code",
            EulaPreferences(this, getCountrySelection()).getName()
        )
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(intent)
    }

    override fun onCreate() {
        super.onCreate()
        // Secondary processes skip all setup, so the weak reference, the agreement config,
        // ApplicationHolder and the theme manager field stay unset there.
        if (!isMainProcess()) {
            return
        }

        register(this)
        val config = createLocaleConfig()
        AgreementConfigHolder.getInstance().setConfig(config)
        val themeManager = createThemeManager()
        // Stored before initialize, so the field already refers to this instance while initialize
        // runs.
        this.themeManager = themeManager
        themeManager.initialize(this)
        ApplicationHolder.getInstance().setApplication(this)
    }

    override fun shouldShowLegalNotice(): Boolean {
        return false
    }

    override fun reset() {
    }

    override fun getNfcIntentHandler(): NfcIntentHandler? {
        return null
    }

    override fun getCountrySelection(): EulaPreferences.MigrationHook? {
        return null
    }

    /**
     * Returns false until a theme manager exists; unlike getThemeManager, it never creates one.
     */
    override fun isLightTheme(): Boolean {
        val themeManager = this.themeManager
        if (themeManager != null) {
            return themeManager.getMode() == ThemeManager.ThemeMode.Light
        }
        return false
    }

    override fun isLightThemeEnabled(): Boolean {
        val themeManager = this.themeManager
        if (themeManager != null) {
            return themeManager.getMode() == ThemeManager.ThemeMode.Light
        }
        return false
    }

    override fun setCurrentActivity(activity: Activity) {
        currentActivity = activity
    }

    override fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    override fun getWebViewActivityClass(): Class<out WebViewActivity> {
        return WebViewActivity::class.java
    }

    /**
     * show never calls the given listener and isShowing always reports false, so no agreement
     * dialog is ever displayed through this handler.
     */
    private class NoOpAgreementHandler : DialogHost {
        override fun show(
            enabled: Boolean,
            agreementId: String,
            callback: DialogHost.DialogListener
        ) {
        }

        override fun dismiss() {}

        override fun setCancelable(
            cancel: Boolean
        ) {
        }

        override fun setLoading(
            loading: Boolean
        ) {
        }

        override fun isShowing(): Boolean = false

        override fun reset() {
        }
    }
}
