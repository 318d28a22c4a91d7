/*
 * Sets up the app process by wiring agreement (EULA and privacy-policy) configuration, an opt-in
 * analytics manager, Flutter plugin bridges and process lifecycle callbacks into one application
 * object. Three country-to-region maps are fetched over HTTP in parallel on background threads.
 * Each refresh is tagged by its own latch, so a slow fetch from an older refresh cannot overwrite
 * newer data, and callers wait at most one second for the fetches. When all three maps are filled,
 * a main-thread callback rebuilds the agreement config through buildAppConfig. buildAppConfig
 * loads euConfig for the chosen regions, flips eulaPpReady, and tells the OptInManager when
 * readiness changes. ProcessLifecycleOwner events are routed to that manager as foreground,
 * background and terminate calls.
 */
package jp.co.draratro.hes.home

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.flutter.embedding.engine.FlutterEngine
import app.actionlog2.HecConfig
import app.actionlog2.OptInEventReporter
import app.account.AppSession
import app.browser.UrlIntentLauncher
import app.browser.WebViewUrlOpener
import app.bridge.DeviceScanApiImpl
import app.bridge.InformationNotificationProxy
import app.bridge.PluginRegistry
import app.bridge.StatusListenerImpl
import app.consent2.ActivityTracker
import app.dialog4.DialogHost
import app.eula.flow.FlowItem
import app.http.HttpException
import app.http.HttpFetcher
import app.intent.SettingsScreenActivity
import app.optin.OptInManager
import app.elvolin.AppStateHolder
import app.elvolin.BaseApplication
import app.elvolin.DeviceControlLauncher
import app.elvolin.ElvoLinFragment
import app.elvolin.ElvoLinFragment2
import app.elvolin.PrivacyPolicyFragment
import app.ssh.DeviceRegistry
import app.ui.AccessibilityUtil
import app.ui.TransparencyMode
import app.ui.theme.AppHost
import app.url.UrlUtils
import app.util.ClickableTextBuilder
import app.util.CountryUtils
import appinfo.AnalyticsFlag
import appinfo.ApplicationTracker
import app.util6.BuildInfo
import agreement.AgreementConfig
import agreement.AgreementConfigHolder
import agreement.AgreementItem
import agreement.EulaButtonLabels
import agreement.EulaItem
import eula.policy.CountryRegionParser
import eula.policy.PrivacyPolicyConfig
import settings.prefs.EulaPreferences
import jp.co.draratro.eulapp.framework.core.EulaPpAnalyticsInterface
import jp.co.draratro.eulapp.framework.platform.android.ui.appsettings.webview.WebViewActivity
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpContentFragment
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragment
import jp.co.draratro.eulapp.framework.platform.android.ui.pp.PpTextFragmentAlt
import jp.co.draratro.hes.home.appsettings.HecApplicationSettingActivity
import jp.co.draratro.hes.home.pushnotification.PushNotificationManager
import util.BackgroundExecutor
import app.logging.LogLevel
import logging.Logger
import diagnostics.Diagnostics
import app.theming.ThemeManager
import app.launch.Launcher
import app.theme.ThemeConfig
import app.theme.ThemeModel
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Registered in onCreate as the process lifecycle observer and as an application tracker; the
 * static instance is published only from the main process.
 */
class SshApplication : BaseApplication(), LifecycleEventObserver, ActivityTracker {

    /**
     * Set by attachFlutterEngine and cleared by disposeFlutterEngine; the three getFlutter*
     * getters return null while it is null.
     */
    private var flutterEngineHolder: PluginRegistry? = null
    /**
     * Created in initAnalytics during onCreate; every use goes through ?. so calls made before
     * then do nothing.
     */
    private var core: OptInManager? = null
    /**
     * Created lazily on the first createAgreementHandler call, and that same object is returned
     * afterwards.
     */
    private var analyticsInterface: EulaPpAnalyticsInterface? = null
    val deviceRegistry = DeviceRegistry()

    /**
     * Filled by euConfig.load inside buildAppConfig; showPrivacyPolicy, getUsageConfigList and
     * buildAppConfig read its usages.
     */
    val euConfig = PrivacyPolicyConfig()
    /**
     * Result of the last euConfig.load. buildAppConfig resets it to false before each build, and
     * it stays false whenever any region map is empty.
     */
    private var eulaPpReady = false

    /**
     * Maps a region key to the country codes it covers, matched by findRegionKey against a
     * lowercase code. It is volatile because loader threads swap in a new map while other threads
     * read it without a lock.
     */
    @Volatile
    private var eulaRegionMap: MutableMap<String, List<String>> = HashMap()
    /**
     * Same shape and threading as eulaRegionMap, for the privacy-policy region.
     */
    @Volatile
    private var ppRegionMap: MutableMap<String, List<String>> = HashMap()
    /**
     * Same shape and threading as eulaRegionMap, for the config region used in the config URL.
     */
    @Volatile
    private var confRegionMap: MutableMap<String, List<String>> = HashMap()
    /**
     * Identifies the current refresh; loaders compare their own latch by identity and discard
     * results from a refresh that has been replaced.
     */
    @Volatile
    private var regionMapsLatch: CountDownLatch? = null
    /**
     * Stays MIN until a refresh fills all three maps; refreshRegionMapsIfStale measures staleness
     * in whole hours from this value.
     */
    private var regionMapsUpdatedAt: LocalDateTime = LocalDateTime.MIN

    /**
     * "ww" is also findRegionKey's no-match result; each of these three keeps its previous value
     * whenever its map is empty.
     */
    private var eulaRegion = "ww"
    private var ppRegion = "ww"
    private var confRegion = "ww"

    private var pendingInformationItemId: String? = null
    private var notificationTapListener: InformationNotificationProxy.NotificationTapListener? = null

    /**
     * Runs on ON_DESTROY from onStateChanged.
     */
    fun onAppDestroy() {
        Logger.info(TAG, "onAppDestroy()")
        core?.let { it.onAppTerminated() }
    }

    /**
     * Runs on ON_START from onStateChanged and reports foreground, then device properties, to the
     * opt-in manager.
     */
    fun onAppStart() {
        Logger.info(TAG, "onAppStart()")

        core?.onAppForeground()
        core?.sendMobileDeviceProperty()
    }

    /**
     * May block for up to one second while stale region maps are refetched, then builds with the
     * region fields refreshRegionMapsIfStale just set.
     */
    override fun createLocaleConfig(): AgreementConfig {
        refreshRegionMapsIfStale()
        return buildAppConfig(eulaRegion, ppRegion, confRegion)
    }

    /**
     * instance is assigned before super.onCreate() and only in the main process; in any other
     * process the companion getters return null.
     */
    override fun onCreate() {
        if (isMainProcess()) {
            instance = this
        }

        // The pool is sized before super.onCreate() and before anything below can queue region-map
        // loads onto BackgroundExecutor.
        BackgroundExecutor.setPoolSize(10)

        super.onCreate()

        Logger.setLevel(LogLevel.SILENT)
        Logger.info(TAG, "onCreate()")

        // Must run before the onAppLaunched call below, because it is what creates core.
        initAnalytics()
        PushNotificationManager.getInstance().register()

        core?.let {
            it.onAppLaunched()
        }

        // From here on, onStateChanged receives process-wide start, stop and destroy events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        ApplicationTracker.register(this)

        Diagnostics.setVerbosity(1)
    }

    /**
     * Every method delegates to core and does nothing while core is null; dismiss and
     * setCancelable have empty bodies.
     */
    override fun createAgreementHandler(): EulaPpAnalyticsInterface {
        if (analyticsInterface == null) {
            analyticsInterface = object : EulaPpAnalyticsInterface {
                override fun dismiss() {
                }

                override fun isShowing(): Boolean {
                    // Reports core's isSupported result, or false when core is null.
                    return if (core == null) false else core?.isSupported() == true
                }

                override fun setCancelable(cancelable: Boolean) {
                }

                override fun show(showMenu: Boolean, agreementId: String,
                                  callback: DialogHost.DialogListener) {
                    // Request parameters are rebuilt on each call, so they carry the current
                    // country code.
                    core?.requestAgreementStatus(
                        showMenu,
                        agreementId,
                        getRequestParams(),
                        callback
                    )
                }

                override fun reset() {
                    core?.flushEvents()
                }

                // Toggles tracking on core, then republishes the current analytics flag through
                // setAnalyticsEnabled.
                override fun setLoading(loading: Boolean) {
                    core?.setTrackingEnabled(loading)
                    setAnalyticsEnabled(AnalyticsFlag().get())
                }
            }
        }

        return analyticsInterface!!
    }

    override fun createThemeManager(): ThemeManager {
        return ThemeModel(ThemeConfig.Builder().build())
    }

    override fun getBackgroundStyle(): TransparencyMode {
        return TransparencyMode.NO_TRANSPARENT
    }

    override fun createCallback(): Launcher {
        // With no current activity, a Launcher that does nothing is returned instead of a
        // DeviceControlLauncher.
        val activity = getCurrentActivity() ?: return Launcher { noOp() }
        return DeviceControlLauncher(activity)
    }

    override fun createEulaPage(item: FlowItem, joinSpread: Boolean): PpTextFragmentAlt {
        return ElvoLinFragment2.create(item, joinSpread)
    }

    override fun createPpPage(item: FlowItem, joinSpread: Boolean): PpTextFragment {
        return ElvoLinFragment.create(item, joinSpread)
    }

    override fun getPpPageFactory(): PpContentFragment {
        return PrivacyPolicyFragment.create()
    }

    /**
     * When ppRegionMap is empty this triggers a refresh that may wait up to one second, and it
     * returns null if the map is still empty. Otherwise it returns the region key or "ww"; for
     * example, "JP" with {"ap": ["jp"]} gives "ap".
     */
    fun getPpRegionFor(isoCountryCode: String): String? {
        if (ppRegionMap.isEmpty()) {
            refreshRegionMapsIfStale()
            if (ppRegionMap.isEmpty()) {
                return null
            }
        }
        return findRegionKey(isoCountryCode, ppRegionMap)
    }

    /**
     * Only the first stored status is consulted; an empty list counts as not accepted.
     */
    fun isPpAccepted(): Boolean {
        val statuses = EulaPreferences(
                this,
                getCountrySelection()
        ).elvoLinConfigAcceptedStatusList
        return if (statuses.isEmpty()) {
            false
        } else {
            statuses[0].isAccepted
        }
    }

    /**
     * Does not refresh the maps, so while a map is empty its lookup yields "ww".
     */
    fun getAppConfigFor(isoCountryCode: String): AgreementConfig {
        val eulaRegion = findRegionKey(isoCountryCode, eulaRegionMap)
        val ppRegion = findRegionKey(isoCountryCode, ppRegionMap)
        val confRegion = findRegionKey(isoCountryCode, confRegionMap)
        return buildAppConfig(eulaRegion, ppRegion, confRegion)
    }

    /**
     * The code is lowercased with Locale.ENGLISH, and the first key in the map's iteration order
     * whose list contains it wins. For example, "DE" against {"eu": ["de", "fr"]} returns "eu",
     * and a code found in no list returns "ww".
     */
    fun findRegionKey(countryCode: String, map: Map<String, List<String>>): String {
        for ((key, value) in map) {
            if (value.contains(countryCode.lowercase(Locale.ENGLISH))) {
                return key
            }
        }
        return "ww"
    }

    fun getFlutterDelegate(): StatusListenerImpl? {
        return flutterEngineHolder?.findStatusListener()
    }

    fun getFlutterChannel(): DeviceScanApiImpl? {
        return flutterEngineHolder?.findDeviceScanApi()
    }

    fun getFlutterRouter(): InformationNotificationProxy? {
        return flutterEngineHolder?.findInformationNotificationProxy()
    }

    /**
     * Re-derives the region fields from the maps already held, without refetching, then informs
     * core, posts the code to LiveData, and finally runs the base handler.
     */
    override fun notifyCountryChanged() {
        val countryCode = CountryUtils.getCountryCode(this)
        updateRegionsForCountry(countryCode)
        core?.onCountryChanged(countryCode)
        AppStateHolder.getMessageLiveData().postValue(countryCode)
        super.notifyCountryChanged()
    }

    /**
     * postValue lets this be called from any thread; observers receive the value on the main
     * thread.
     */
    override fun setAnalyticsEnabled(enabled: Boolean) {
        AppStateHolder.getFlagLiveData().postValue(enabled)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> onAppStart()
            Lifecycle.Event.ON_STOP -> onAppStop()
            Lifecycle.Event.ON_DESTROY -> onAppDestroy()
            else -> Unit
        }
    }

    fun getSettingActivityClass(): Class<out SettingsScreenActivity> {
        return HecApplicationSettingActivity::class.java
    }

    override fun getWebViewActivityClass(): Class<out WebViewActivity> {
        return HecHelpWebViewActivity::class.java
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application context;
     * CLEAR_TOP brings an existing MainActivity forward. The launch mode travels as the
     * "key_launched_by" extra.
     */
    override fun onLaunch(launchedBy: AppHost.LaunchMode) {
        val intent = Intent(Intent.ACTION_MAIN, null).apply {
            component = ComponentName(packageName, MainActivity::class.java.name)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("key_launched_by", launchedBy)
        }
        startActivity(intent)
    }

    /**
     * A new hook is returned on each call. It copies the snapshot field for field but always sets
     * the third constructor argument to true.
     */
    override fun getCountrySelection(): EulaPreferences.MigrationHook {
        return object : EulaPreferences.MigrationHook {
            override fun transform(snapshot: EulaPreferences.SettingsSnapshot):
                    EulaPreferences.SettingsSnapshot {
                return EulaPreferences.SettingsSnapshot(
                    snapshot.eulaAccepted, snapshot.ppAccepted,
                    true, snapshot.welcomeHidden,
                    snapshot.eulaVersion, snapshot.ppVersion,
                    snapshot.elvoLinConfigs
                )
            }
        }
    }

    val coreManager: OptInManager?
        get() = core

    /**
     * Any previous registry is disposed first, so at most one PluginRegistry is held at a time.
     */
    fun attachFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngineHolder?.let { disposeFlutterEngine() }
        flutterEngineHolder = PluginRegistry(this, flutterEngine)
    }

    fun disposeFlutterEngine() {
        flutterEngineHolder?.disposeAll()
        flutterEngineHolder = null
    }

    /**
     * initAnalytics reads this once when it constructs OptInManager.
     */
    override fun isReady(): Boolean {
        return eulaPpReady
    }

    fun getPreferences(): AppSession {
        return AppSession.getInstance(this)
    }

    /**
     * Runs on ON_STOP from onStateChanged.
     */
    fun onAppStop() {
        Logger.info(TAG, "onAppStop()")
        core?.let { it.onAppBackground() }
    }

    companion object {

        val TAG: String = SshApplication::class.java.simpleName

        /**
         * Written only by onCreate in the main process and never cleared here; the getters below
         * all return this same value.
         */
        @JvmStatic
        var instance: SshApplication? = null

        @JvmStatic
        fun getSharedInstance(): SshApplication? {
            return instance
        }

        // Kotlin's call form of instance; Java reads the property's own getInstance().
        @JvmName("getInstanceFromKotlin")
        fun getInstance(): SshApplication? = instance

        @JvmStatic
        fun getContext(): Context? = instance

        @JvmStatic
        fun getCurrentContext(): Context? = instance

        /**
         * Runs on the main thread through postRegionMapsReady. It acts only once all three maps
         * are filled, and it stamps regionMapsUpdatedAt first, so the refreshUsageConfig call does
         * not start another fetch.
         */
        private fun refreshIfReady(app: SshApplication) {
            if (app.eulaRegionMap.isNotEmpty()
                && app.ppRegionMap.isNotEmpty()
                && app.confRegionMap.isNotEmpty()) {
                app.regionMapsUpdatedAt = LocalDateTime.now()
                app.refreshUsageConfig()
            }
        }

        /**
         * Fetches with a timeout of 10000 and parses the result. On HttpException it logs and
         * leaves the cleared map empty. The finally block counts the latch down and posts the
         * readiness check on every outcome, so the count reaches zero once all three loaders
         * finish.
         */
        private fun loadEulaRegionMap(
                mapUrl: String, app: SshApplication,
                latch: CountDownLatch) {

            val fetcher = HttpFetcher()
            try {
                val map = CountryRegionParser.parseRegions(fetcher.fetch(mapUrl, 10000))
                // Shares the lock with refreshRegionMapsIfStale, so a newer refresh cannot install
                // its latch and clear the maps between this identity check and the write.
                synchronized(app) {
                    if (latch === app.regionMapsLatch) app.eulaRegionMap = map
                }
            } catch (e: HttpException) {
                Logger.error(TAG, e)
            } finally {
                latch.countDown()
                app.postRegionMapsReady()
            }
        }

        // for the PP region map
        private fun loadPpRegionMap(
                mapUrl: String, app: SshApplication,
                latch: CountDownLatch) {

            val fetcher = HttpFetcher()
            try {
                val map = CountryRegionParser.parseRegions(fetcher.fetch(mapUrl, 10000))
                synchronized(app) {
                    if (latch === app.regionMapsLatch) app.ppRegionMap = map
                }
            } catch (e: HttpException) {
                Logger.error(TAG, e)
            } finally {
                latch.countDown()
                app.postRegionMapsReady()
            }
        }

        // for the CONF region map
        private fun loadConfRegionMap(
                mapUrl: String, app: SshApplication,
                latch: CountDownLatch) {

            val fetcher = HttpFetcher()
            try {
                val map = CountryRegionParser.parseRegions(fetcher.fetch(mapUrl, 10000))
                synchronized(app) {
                    if (latch === app.regionMapsLatch) app.confRegionMap = map
                }
            } catch (e: HttpException) {
                Logger.error(TAG, e)
            } finally {
                latch.countDown()
                app.postRegionMapsReady()
            }
        }

        private fun noOp() = Unit
    }

    /**
     * A map that is empty, for example after a failed fetch, leaves its region as "ww" or as the
     * last key found.
     */
    fun updateRegionsForCountry(countryCode: String) {
        eulaRegion =
            if (eulaRegionMap.isEmpty()) eulaRegion else findRegionKey(countryCode, eulaRegionMap)
        ppRegion =
            if (ppRegionMap.isEmpty()) ppRegion else findRegionKey(countryCode, ppRegionMap)
        confRegion =
            if (confRegionMap.isEmpty()) confRegion else findRegionKey(countryCode, confRegionMap)
    }

    /**
     * A refresh happens when any map is empty or more than 6 whole hours have passed. For example,
     * with the stamp at 10:00, a call at 16:59 gives 6 hours and no refresh, while a call at 17:00
     * gives 7 and triggers one.
     */
    fun refreshRegionMapsIfStale() {
        val countryCode = CountryUtils.getCountryCode(this)
        Logger.info(TAG, "selectedCountryCode = $countryCode")
        if (eulaRegionMap.isEmpty() ||
            ppRegionMap.isEmpty() ||
            confRegionMap.isEmpty() ||
            ChronoUnit.HOURS.between(regionMapsUpdatedAt, LocalDateTime.now()) > 6)
        {
            // Each of the three loaders counts it down exactly once.
            val latch = CountDownLatch(3)  // counted down once per region map load
            // Installing a new latch makes any loader from an earlier refresh fail its identity
            // check; clear() empties the maps in place, so readers see them empty at once.
            synchronized(this) {
                regionMapsLatch = latch
                eulaRegionMap.clear()
                ppRegionMap.clear()
                confRegionMap.clear()
            }

            // The country test is case-insensitive, so "CN" and "cn" both select the _CN URLs.
            val eulaRegionMapUrl =
                if (countryCode.lowercase(Locale.ROOT) == "cn")
                    getString(R.string.EULA_REGION_MAP_URL_CN)
                else
                    getString(R.string.EULA_REGION_MAP_URL)

            val ppRegionMapUrl =
                if (countryCode.lowercase(Locale.ROOT) == "cn")
                    getString(R.string.PP_REGION_MAP_URL_CN)
                else
                    getString(R.string.PP_REGION_MAP_URL)

            val eulaPpConfRegionMapUrl =
                if (countryCode.lowercase(Locale.ROOT) == "cn")
                    getString(R.string.EULAPP_CONF_REGION_MAP_URL_CN)
                else
                    getString(R.string.EULAPP_CONF_REGION_MAP_URL)

            Logger.info(TAG, "eulaReionMapUrl = $eulaRegionMapUrl")
            Logger.info(TAG, "ppReionMapUrl = $ppRegionMapUrl")
            Logger.info(TAG, "confRegionMapUrl = $eulaPpConfRegionMapUrl")

            val app = this
            // The three fetches run in parallel, and each writes only its own map.
            BackgroundExecutor.execute(Runnable { loadEulaRegionMap(eulaRegionMapUrl, app, latch) })
            BackgroundExecutor.execute(Runnable { loadPpRegionMap(ppRegionMapUrl, app, latch) })
            BackgroundExecutor.execute(Runnable { loadConfRegionMap(eulaPpConfRegionMapUrl, app, latch) })

            try {
                // Returns after one second even if loaders are still running; late loaders still
                // store their map and post refreshIfReady, because their latch is still current.
                latch.await(1, TimeUnit.SECONDS)  // give them at most 1 second
            } catch (e: InterruptedException) {
                Logger.error(TAG, e)
            }

            // The timestamp moves only when all three maps are filled; otherwise the next call
            // finds an empty map and fetches again.
            if (eulaRegionMap.isNotEmpty()
                && ppRegionMap.isNotEmpty()
                && confRegionMap.isNotEmpty()
            ) {
                regionMapsUpdatedAt = LocalDateTime.now()
            }
        }
        // Runs whether or not a refresh happened, using whatever the maps hold now.
        updateRegionsForCountry(countryCode)
    }

    /**
     * Called by every loader, so one refresh can post up to three readiness checks; refreshIfReady
     * filters out those that arrive while a map is still empty.
     */
    fun postRegionMapsReady() {
        val mainHandler = Handler(Looper.getMainLooper())
        val app = this
        mainHandler.post { refreshIfReady(app) }
    }

    /**
     * Maps come first, then the new config is published to AgreementConfigHolder. Only after that
     * are the stored statuses that match it pushed to core, and that step is skipped when none
     * match.
     */
    fun refreshUsageConfig() {
        refreshRegionMapsIfStale()
        AgreementConfigHolder.getInstance().setConfig(createLocaleConfig())
        val list = getUsageConfigList()

        if (list.isNotEmpty()) {
            core?.refreshAgreements(
                EulaPreferences(applicationContext, getCountrySelection()),
                list,
                getRequestParams()
            )
            setAnalyticsEnabled(AnalyticsFlag().get())
        }
    }

    fun showPrivacyPolicy() {
        // Uses the first usage's ppUrlBase and returns silently when there is no usage or no
        // current activity.
        val url = euConfig.usages.firstOrNull()?.ppUrlBase ?: return
        val ctx = getCurrentActivity() ?: return
        // URLs accepted by UrlUtils.isHttpUrl are opened through an intent; any other URL opens in
        // the in-app WebView.
        if (UrlUtils.isHttpUrl(url)) {
            UrlIntentLauncher(ctx).openUrl(url)
        }
        else {
            WebViewUrlOpener(this, ctx).openUrl(url)
        }
    }

    fun createPrivacyLinkSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // shouldShowLegalNotice runs a full refreshUsageConfig, which can wait up to one
                // second, before deciding between the toast and the policy.
                if (!shouldShowLegalNotice()) {
                    Toast.makeText(
                        applicationContext,
                        R.string.STRING_CAUTION_COMMON_CANNOT_CONNECT_NETWORK,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    showPrivacyPolicy()
                }
            }
        }
    }

    /**
     * The reporter is built from five string resources and the current country. initOptingManager
     * runs before OptInManager wraps the reporter, and core receives whatever isReady() returns at
     * this moment.
     */
    fun initAnalytics() {
        val pref = EulaPreferences(this, getCountrySelection())
        val opt = OptInEventReporter(
                this,
            HecConfig(
                getString(R.string.ACTION_LOG_APP_KEY),
                getString(R.string.ACTION_LOG_CONFIG_BASE_URL),
                getString(R.string.ACTION_LOG_CONFIG_CERTIFICATE_URL),
                getString(R.string.ACTION_LOG_OPT_MGR_BASE_URL),
                getString(R.string.ACTION_LOG_OPT_MGR_CERTIFICATE_URL)
            ),
            CountryUtils.getCountryCode(this)
        )
        opt.initOptingManager()
        core = OptInManager(opt, isReady(), pref)
        setAnalyticsEnabled(AnalyticsFlag().get())
    }

    fun getPrivacyUrl(): String? {
        // When not ready, this builds a fresh config, which may refresh the maps and rebuild
        // eulaPpReady, and it turns an empty URL into null.
        return if (eulaPpReady) AgreementConfigHolder.getInstance().config.primaryLink?.url
        else {
            val url = createLocaleConfig().primaryLink?.url
            if (TextUtils.isEmpty(url)) null else url
        }
    }

    /**
     * Returns the stored eulaVersion; buildAppConfig uses it as policyVersion.
     */
    fun getStoredPpVersion(): Int {
        return EulaPreferences(this, getCountrySelection()).eulaVersion
    }

    /**
     * Returns the stored ppVersion; buildAppConfig uses it as confVersion.
     */
    fun getStoredConfVersion(): Int {
        return EulaPreferences(this, getCountrySelection()).ppVersion
    }

    /**
     * Reads the stored EULA acceptance flag, which gates policyVersion in buildAppConfig.
     */
    fun getHasStoredPpState(): Boolean {
        return EulaPreferences(this, getCountrySelection()).isEulaAccepted
    }

    /**
     * Reads the stored PP acceptance flag, which gates confVersion in buildAppConfig.
     */
    fun getHasStoredConfState(): Boolean {
        return EulaPreferences(this, getCountrySelection()).isPpAccepted
    }

    /**
     * Returns the accepted version stored for the given usage id, or -1 if none was accepted.
     */
    fun getAcceptedUsageVersion(id: String): Int {
        // If several accepted entries share the id, the first one in list order is returned.
        for (status in EulaPreferences(this, getCountrySelection()).elvoLinConfigAcceptedStatusList) {
            if (status.usageId == id && status.isAccepted) {
                return status.version
            }
        }
        return -1
    }

    /**
     * Emits one result for each stored status whose id and version both equal a policy's id and
     * agreementVersion. A status stored at version 2 against a config at version 3 is dropped, and
     * a policy that appears in two usages yields two results.
     */
    fun getUsageConfigList(): MutableList<OptInManager.AgreementResult> {
        val usages: MutableList<OptInManager.AgreementResult> = ArrayList<OptInManager.AgreementResult>()

        for (status in EulaPreferences(this, getCountrySelection()).elvoLinConfigAcceptedStatusList) {
            for (usage in euConfig.usages) {
                for (policy in usage.agreements) {
                    if (status.usageId == policy.id && status.version == policy.agreementVersion) {
                        usages.add(
                            OptInManager.AgreementResult(
                                policy.agreementId,
                                status.isAccepted
                            )
                        )
                    }
                }
            }
        }
        return usages
    }

    /**
     * Versions default to the stored values when those were accepted, or to 0 otherwise. euConfig
     * is loaded only when all three maps are filled; after a successful load the config values
     * replace the stored versions unless they are -1.
     */
    fun buildAppConfig(
            eulaRegion: String,
            ppRegion: String,
            confRegion: String
    ): AgreementConfig {
        var eulaUrl: String
        var ppUrl: String
        var tooltip: String
        val nextButtonText: String
        val usages: ArrayList<AgreementItem> = ArrayList()
        val appLanguage = getString(R.string.EulaPpLangCode)
        var policyVersion = if (getHasStoredPpState()) getStoredPpVersion() else 0
        var confVersion = if (getHasStoredConfState()) getStoredConfVersion() else 0

        // The old readiness is kept so core is notified only when readiness actually changes.
        val wasReady = eulaPpReady
        eulaPpReady = false

        if (eulaRegionMap.isNotEmpty()
            && ppRegionMap.isNotEmpty()
            && confRegionMap.isNotEmpty()
        ) {
            // Both URL choices are keyed on ppRegion being "cn", not on eulaRegion; confRegion is
            // substituted into the config URL format.
            val baseUrl = if (ppRegion.lowercase(Locale.ROOT) == "cn")
                getString(R.string.EULA_PP_CONF_BASE_URL_CN)
            else
                getString(R.string.EULA_PP_CONF_BASE_URL)
            val confUrl = if (ppRegion.lowercase(Locale.ROOT) == "cn")
                getString(R.string.EULAPP_CONF_URL_CN, confRegion)
            else
                getString(R.string.EULAPP_CONF_URL, confRegion)

            Logger.info(TAG, "eulaPpConfBaseUrl = $baseUrl")
            Logger.info(TAG, "eulaPpConfUrl = $confUrl")
            eulaPpReady =
                euConfig.load(eulaRegion, ppRegion, appLanguage, baseUrl, confUrl,
                    PrivacyPolicyConfig.ConsentPlatform.Android)
        }

        if (eulaPpReady) {

            euConfig.usages.forEach { usage ->
                val buttonLabels = EulaButtonLabels(
                    usage.subtitle,
                    usage.agreeText,
                    usage.disagreeText,
                    usage.agreeStartText,
                    usage.disagreeStartText,
                    usage.agreeProceedText,
                    usage.disagreeProceedText,
                    usage.checkboxShowAllText,
                    usage.nextButtonText
                )
                val agreements = ArrayList<EulaItem>()
                usage.agreements.forEach { agreement ->
                    // -1 means the version is taken from the stored acceptance status
                    val version = if (agreement.agreementVersion == -1)
                        // Yields -1 when no accepted status exists for this id, so the item then
                        // carries -1.
                        getAcceptedUsageVersion(agreement.id)
                    else
                        agreement.agreementVersion
                    val item = EulaItem(
                        agreement.id,
                        agreement.agreementId,
                        agreement.text,
                        agreement.ppUrl,
                        version,
                        agreement.logUpload,
                        agreement.adIdUpload,
                        agreement.questionnaireDisplay
                    )
                    agreements.add(item)
                }
                val usageItem = AgreementItem(
                    usage.ppUrlBase,
                    usage.summaryUrl,
                    usage.updateSummaryUrl,
                    usage.showAllCheckbox,
                    buttonLabels,
                    agreements
                )
                usages.add(usageItem)
            }

            if (euConfig.eulaVersion != -1) {
                policyVersion = euConfig.eulaVersion
            }

            if (euConfig.ppWithoutUsageVersion != -1) {
                confVersion = euConfig.ppWithoutUsageVersion
            }

            // Read without checking the acceptance flag, unlike confVersion above.
            val ensureCurrentVersion = EulaPreferences(this, getCountrySelection()).ppVersion

            eulaUrl = euConfig.eulaUrl
            // Reads the first usage directly, so a successful load must yield at least one usage.
            ppUrl = euConfig.usages[0].ppUrlBase

            // For example, a stored ppVersion of 1 with forceDisplayVersion 2 shows the full
            // ppUrl; a stored 2 shows updateSummaryUrl instead.
            tooltip = if (ensureCurrentVersion < euConfig.forceDisplayVersion) {
                ppUrl
            } else {
                euConfig.usages[0].updateSummaryUrl
            }

            nextButtonText = euConfig.ppFullContent
        } else {
            // When not ready, all texts are empty while the two versions keep their stored or zero
            // values.
            ppUrl = ""
            tooltip = ""
            eulaUrl = ""
            nextButtonText = ""
        }

        // For example, when the maps arrive and readiness moves from false to true, core receives
        // the newly built usages and the analytics flag is republished.
        if (wasReady != eulaPpReady) {
            core?.updateTrackingEnabled(
                    eulaPpReady,
                    usages,
                    EulaPreferences(this, getCountrySelection())
            )
            setAnalyticsEnabled(AnalyticsFlag().get())
        }

        val eulaCopyrightText = ""

        val builder = AgreementConfig.Builder().setLocales(CountryUtils.loadCountries(applicationContext)).setTitleFooterVersion(eulaUrl, eulaCopyrightText, policyVersion).setPrimaryInfo(ppUrl, tooltip, confVersion).setName(nextButtonText).setDescription(buildUsageConfirmText()).setItems(usages)

        return builder.build();
    }

    /**
     * A new map is built on each call, so the country code reflects the current selection.
     */
    fun getRequestParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["CountryCode"] = CountryUtils.getCountryCode(this)
        params["OS"] = "android"
        params["AppVersion"] = BuildInfo.getAppVersion()
        return params
    }

    /**
     * Refreshes everything as a side effect; only the EULA and PP maps are checked, not the config
     * map.
     */
    override fun shouldShowLegalNotice(): Boolean {
        refreshUsageConfig()
        return eulaRegionMap.isNotEmpty() && ppRegionMap.isNotEmpty()
    }

    fun buildUsageConfirmText(): CharSequence {
        // With TalkBack on, plain text without a link is returned; otherwise the "here" text
        // becomes a span that opens the privacy policy.
        if (AccessibilityUtil.isTalkBackActive(this)) {
            return SpannableStringBuilder(this.getString(R.string.STRING_TALKBACK_MSG_USAGE_CONFIRM_MENU))
        } else {
            val message = getString(R.string.STRING_MSG_USAGE_CONFIRM_MENU)
            val hereText = getString(R.string.STRING_TEXT_PRIVACY_POLICY_HERE)
            return ClickableTextBuilder.buildClickableText(message, hereText, createPrivacyLinkSpan())
        }
    }

    fun getPendingInformationItemId(): String? {
        return pendingInformationItemId
    }

    fun setPendingInformationItemId(informationItemId: String?) {
        this.pendingInformationItemId = informationItemId
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setNotificationTapListener(listener: InformationNotificationProxy.NotificationTapListener) {
        notificationTapListener = listener
    }

    fun notifyInformationItemTapped() {
        // Delivered only when both pending item id and listener are set. Neither is cleared, so
        // repeated calls deliver again.
        val informationItemId: String? = pendingInformationItemId
        if (informationItemId != null) {
            val listener: InformationNotificationProxy.NotificationTapListener? = notificationTapListener
            if (listener != null) {
                listener.onNotificationTapped(informationItemId)
            }
        }
    }

    /**
     * The process counts as the main one when its name equals the package name. The result is
     * false if the ActivityManager is unavailable or this pid is not listed.
     */
    override fun isMainProcess(): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return false

        val process = android.os.Process.myPid()

        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == process) {
                return packageName == processInfo.processName
            }
        }
        return false
    }

}
