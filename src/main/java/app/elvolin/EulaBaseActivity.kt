/*
 * Base activity that localizes its context, applies the app theme, styles the status and
 * navigation bars according to a transparency mode, and routes NFC tag intents to a handler
 * supplied by the host while the activity is in the foreground. onCreate sets the theme, looks up
 * NFC, then calls applyNavigationBarColors and applyStatusBarSetup. Both depend on
 * getTransparencyMode, which combines a device check for a soft navigation bar with the
 * application's background style. The open get...ColorId hooks return -1 to leave the window's
 * colors alone. onResume enables NFC foreground dispatch and onPause disables it, while onStart
 * positions the navigation bar shadow and retries while that view is missing.
 */
package app.elvolin

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyCharacterMap
import android.view.View
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import app.themesettings.ThemeManager.ThemeMode
import app.ui.SystemBarsUtil
import app.ui.TransparencyMode
import app.ui.theme.AppHost
import app.ui.theme.NavigationBarHost
import app.ui.theme.NfcIntentHandler
import app.util6.PendingIntentFlags
import flutter.input.BaseActivity
import jp.co.draratro.hes.home.R
import java.util.Locale

/**
 * Requires the application object to implement both AppHost and BaseApplication, since methods
 * here cast it to each.
 */
abstract class EulaBaseActivity : BaseActivity(), NavigationBarHost {
    /**
     * Looked up only when the host supplies an NFC handler, and null on devices without an NFC
     * adapter; isNfcReady needs both this and nfcHandler to be set.
     */
    @JvmField
    var nfcAdapter: NfcAdapter? = null
    @JvmField
    var nfcHandler: NfcIntentHandler? = null
    /**
     * Cleared at the start of onPause and set at the end of onResume, so it is true only after the
     * NFC setup in onResume has run.
     */
    @JvmField
    var isResumed = false
    /**
     * Counts failed lookups of the shadow view since the last onStart; updateNavigationShadow
     * stops scheduling retries once the count reaches 8.
     */
    @JvmField
    var navShadowRetries = 0

    open fun setTransparentStatusBar() {
        // A color of zero has zero alpha, so the status bar becomes fully transparent.
        window.statusBarColor = 0
    }

    open fun setSystemUiFlags(decorView: View, flags: Int) {
        decorView.systemUiVisibility = flags
    }

    fun resolveColor(colorRes: Int): Int {
        return getColor(colorRes)
    }

    /**
     * -1 means no override, and applyNavigationBarColors then keeps the navigation bar color the
     * window already has.
     */
    open fun getNavigationBarColorId(): Int {
        return -1
    }

    /**
     * Precondition: the application context implements AppHost. When the host supplies a locale,
     * that locale also becomes the process-wide default, and the activity is attached to a copy of
     * the base configuration that uses it, so resources resolve in that locale. With a null locale
     * the base context is used unchanged.
     */
    public override fun attachBaseContext(base: Context) {
        val host = base.applicationContext as AppHost
        val locale = host.getLocale()
        if (locale != null) {
            val configuration = Configuration(base.resources.configuration)
            Locale.setDefault(locale)
            configuration.setLocale(locale)
            super.attachBaseContext(base.createConfigurationContext(configuration))
            return
        }
        super.attachBaseContext(base)
    }

    /**
     * -1 leaves the divider color untouched; the override is applied only on API 28 and later.
     */
    open fun getNavigationBarDividerColorId(): Int {
        return -1
    }

    /**
     * Returning true without calling super reports population as complete, so the default
     * population done by super is skipped for every event.
     */
    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return true
    }

    open fun getTransparencyModeFromApp(): TransparencyMode {
        return (this.getApplicationContext() as BaseApplication).getBackgroundStyle()
    }

    /**
     * Reads the platform's navigation_bar_height dimension and returns 0 when that resource id is
     * not found; callers use the value as a padding or shadow height.
     */
    public override fun getNavigationBarHeight(): Int {
        val resourceId = resources.getIdentifier(
            "navigation_bar_height",
            "dimen",
            "android"
        )
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * -1 leaves the status bar color untouched in applyStatusBarSetup.
     */
    open fun getStatusBarColorId(): Int {
        return -1
    }

    open fun getSystemUiFlags(decorView: View): Int {
        return decorView.systemUiVisibility
    }

    /**
     * Gradient and translucent backgrounds always yield false; the other modes follow the
     * application's isLightTheme.
     */
    open fun shouldUseLightStatusIcons(): Boolean {
        return when (getTransparencyMode()) {
            TransparencyMode.GRADATION,
            TransparencyMode.TRANSLUCENT -> {
                false
            }
            else -> {
                val app = applicationContext as BaseApplication
                app.isLightTheme()
            }
        }
    }

    /**
     * Returns the application's isLightThemeEnabled; applyStatusBarSetup passes it as isAppDark,
     * where true sets the light status bar bit.
     */
    open fun isAppDarkMode(): Boolean {
        val app = applicationContext as BaseApplication
        return app.isLightThemeEnabled()
    }

    /**
     * A device without a soft navigation bar is always NO_TRANSPARENT, whatever background style
     * the app selects.
     */
    public override fun getTransparencyMode(): TransparencyMode {
        if (!hasSoftNavigationBar()) {
            return TransparencyMode.NO_TRANSPARENT
        }
        return getTransparencyModeFromApp()
    }

    open fun isTransparentMode(): Boolean {
        return getTransparencyMode() != TransparencyMode.NO_TRANSPARENT
    }

    /**
     * The !! dereferences in onNewIntent, onPause and onResume rely on this check passing first.
     */
    fun isNfcReady(): Boolean {
        return nfcHandler != null && nfcAdapter != null
    }

    /**
     * Order matters: the theme first, then NFC, then the navigation bar before the status bar. The
     * theme mode comes from the host's theme manager.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyEulaTheme()
        val host = this.getApplication() as AppHost
        nfcHandler = host.getNfcIntentHandler()
        if (nfcHandler != null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        }
        val themeMode = host.getThemeManager().getMode()
        applyNavigationBarColors(themeMode)
        applyStatusBarSetup(themeMode)
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only NDEF or tag discovery intents that were not relaunched from history reach the
        // handler; any other intent is ignored here.
        if (isNfcReady() && isNfcDiscoveryIntent(intent)) {
            nfcHandler!!.handleIntent(this, intent)
        }
    }

    @SuppressLint("MissingPermission")
    public override fun onPause() {
        isResumed = false
        super.onPause()
        if (isNfcReady()) {
            // Matches the enableForegroundDispatch call in onResume and runs while the activity is
            // still leaving the foreground.
            nfcAdapter!!.disableForegroundDispatch(this)
        }
    }

    @SuppressLint("MissingPermission")
    public override fun onResume() {
        super.onResume()
        val host = this.getApplication() as AppHost
        // Runs on every resume, so the most recently resumed activity is the one the host records.
        host.setCurrentActivity(this)
        if (isNfcReady()) {
            // FLAG_ACTIVITY_SINGLE_TOP, so NFC intents come back through onNewIntent
            val flags: Intent = Intent(this, javaClass).setFlags(536870912)
            // With null filters and tech lists, every tag discovered while this activity is
            // resumed is dispatched to it. API 31 and later require an explicit mutability flag,
            // and FLAG_MUTABLE lets the system add the tag data to the intent.
            nfcAdapter!!.enableForegroundDispatch(
                this,
                PendingIntent.getActivity(
                    applicationContext,
                    0,
                    flags,
                    if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
                ),
                null,
                null
            )
        }
        isResumed = true
    }

    public override fun onStart() {
        super.onStart()
        // Each start gets a fresh retry budget before the first shadow update.
        navShadowRetries = 0
        updateNavigationShadow()
    }

    /**
     * Returns false for null, for any action other than NDEF or tag discovery (tech discovery
     * included), and for intents that carry the history flag. Example: an NDEF intent relaunched
     * from the recents list has that bit set and yields false.
     */
    fun isNfcDiscoveryIntent(intent: Intent?): Boolean {
        if (intent != null) {
            val action = intent.action
            // Ignore intents relaunched from the recent apps history
            if ((intent.flags and 1048576) == 0 &&
                ("android.nfc.action.NDEF_DISCOVERED" == action || NfcAdapter.ACTION_TAG_DISCOVERED == action)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Prefers the framework's config_showNavigationBar boolean. When that resource is missing, it
     * assumes a soft bar unless the device has both a permanent menu key and key code 4.
     */
    fun hasSoftNavigationBar(): Boolean {
        val resourceId = this.resources.getIdentifier(
            "config_showNavigationBar",
            "bool",
            "android"
        )
        if (resourceId > 0) {
            return this.resources.getBoolean(resourceId)
        }
        return !ViewConfiguration.get(this)
            .hasPermanentMenuKey() || !KeyCharacterMap.deviceHasKey(4)
    }

    /**
     * When overridden to return true, applyStatusBarSetup clears the status bar color and adds no
     * top padding.
     */
    open fun shouldApplyStatusBarPadding(): Boolean {
        return false
    }

    @TargetApi(26)
    fun applyNavigationBarAppearance(useLightIcons: Boolean, themeMode: ThemeMode) {
        // On API 30 and later only the light navigation bar bit is passed as the mask, and every
        // branch ends with that bit cleared. Older versions clear bit 16 in the decor view's
        // flags.
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = window.insetsController
            val appearance = controller!!.systemBarsAppearance
            // 16 = APPEARANCE_LIGHT_NAVIGATION_BARS
            val lightNavigationBars = 16
            if (themeMode == ThemeMode.FollowSystem) {
                controller.setSystemBarsAppearance(
                    0,
                    lightNavigationBars
                );
            } else {
                controller.setSystemBarsAppearance(
                    appearance and lightNavigationBars.inv(), lightNavigationBars
                );
            }
        } else {
            val decorView = window.decorView
            val navFlags = getSystemUiFlags(decorView) and 16.inv()
            setSystemUiFlags(decorView, navFlags)
        }
    }

    /**
     * On API 30 and later only the light status bar bit changes, because 8 is the mask. With
     * FollowSystem, isAppDark is ignored: the bit is set when the resources are not in night mode
     * and cleared otherwise. With other modes the bit is set when isAppDark is true. Older
     * versions make the same choices on flag 0x2000 of the decor view.
     */
    fun applyStatusBarAppearance(isAppDark: Boolean, themeMode: ThemeMode) {
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = window.insetsController
            val appearance = controller!!.systemBarsAppearance
            // 8 = APPEARANCE_LIGHT_STATUS_BARS
            if (themeMode == ThemeMode.FollowSystem) {
                if (!SystemBarsUtil.isNightMode(this.resources)) {
                    controller.setSystemBarsAppearance(
                        8,
                        8
                    );
                    return
                } else {
                    controller.setSystemBarsAppearance(
                        0,
                        8
                    );
                    return
                }
            }
            controller.setSystemBarsAppearance(
                if (isAppDark) appearance or 8 else appearance and 8.inv(),
                8
            );
        } else {
            val decorView = window.decorView
            val flags: Int = getSystemUiFlags(decorView)
            if (themeMode == ThemeMode.FollowSystem) {
                // Holds the isNightMode result, so the flag is set when the resources are not in
                // night mode.
                val isLightThemeEnabled = SystemBarsUtil.isNightMode(this.resources)
                setSystemUiFlags(
                    decorView,
                    if (!isLightThemeEnabled) flags or 0x2000 else flags and 0x2000.inv()
                )
                return
            }
            setSystemUiFlags(
                decorView,
                if (isAppDark) flags or 0x2000 else flags and 0x2000.inv()
            )
        }
    }

    /**
     * Once the shadow view is found, GRADATION shows it at the navigation bar height, other
     * transparent modes hide it but keep its layout space, and opaque mode removes it from the
     * layout.
     */
    fun updateNavigationShadow() {
        val shadow = findViewById<ImageView>(R.id.navigation_bar_shadow)
        if (shadow == null) {
            // The layout may not be attached yet; retry a limited number of times
            val nextR = this.navShadowRetries
            this.navShadowRetries = nextR + 1
            // Example: while the shadow is missing after a start, calls that see counts 0 through
            // 7 each schedule a retry 100 ms later on the main looper. The call that sees 8 stops,
            // so at most 8 retries follow one start.
            if (nextR < 8) {
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        retryNavShadowUpdate()
                    },
                    100
                )
            }
        } else if (isTransparentMode() && getTransparencyMode() == TransparencyMode.GRADATION) {
            shadow.visibility = View.VISIBLE
            val params = shadow.getLayoutParams()
            params.height = getNavigationBarHeight()
            shadow.setLayoutParams(params)
        } else if (isTransparentMode()) {
            shadow.visibility = View.INVISIBLE
        } else {
            shadow.visibility = View.GONE
        }
    }

    /**
     * With a transparent mode, the window stops fitting system windows so content draws under the
     * bars. Before API 30, the content view's flags are instead set to exactly 512. The bar color
     * then becomes transparent, or Int.MIN_VALUE for TRANSLUCENT. Otherwise fitting is restored,
     * or 512 is cleared from the content view's existing flags.
     */
    @TargetApi(28)
    fun applyNavigationBarColors(themeMode: ThemeMode) {
        val window = this.window
        val contentView = findViewById<View>(android.R.id.content)
        if (getNavigationBarColorId() != -1) {
            window.navigationBarColor = resolveColor(getNavigationBarColorId())
        }
        if (Build.VERSION.SDK_INT >= 28 && getNavigationBarDividerColorId() != -1) {
            window.setNavigationBarDividerColor(resolveColor(getNavigationBarDividerColorId()))
        }
        applyNavigationBarAppearance(shouldUseLightStatusIcons(), themeMode)
        // 512 = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        if (isTransparentMode()) {
            if (Build.VERSION.SDK_INT >= 30) {
                window.setDecorFitsSystemWindows(false)
            } else {
                setSystemUiFlags(contentView, 512)
            }
            window.navigationBarColor = 0
            if (getTransparencyMode() == TransparencyMode.TRANSLUCENT) {
                window.navigationBarColor = Int.MIN_VALUE
            }
            // Turning off contrast enforcement stops the system from drawing a scrim over the
            // transparent bar.
            if (Build.VERSION.SDK_INT >= 29) {
                window.setNavigationBarContrastEnforced(false)
                return
            }
            return
        }
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(true)
        } else {
            setSystemUiFlags(
                contentView,
                getSystemUiFlags(contentView) and 512.inv()
            )
        }
    }

    open fun applyEulaTheme() {
        val app = applicationContext as BaseApplication
        setTheme(app.getThemeManager().getThemeResId())
    }

    /**
     * Runs after applyNavigationBarColors in onCreate and does nothing more for opaque modes. The
     * top padding is posted to the current thread's looper, so it runs on a later pass of the
     * message loop rather than inside onCreate. With no looper on the calling thread, it throws
     * instead.
     */
    fun applyStatusBarSetup(themeMode: ThemeMode) {
        if (getStatusBarColorId() != -1) {
            window.statusBarColor = resolveColor(getStatusBarColorId())
        }
        applyStatusBarAppearance(isAppDarkMode(), themeMode)
        if (!isTransparentMode()) {
            return
        }
        if (shouldApplyStatusBarPadding()) {
            setTransparentStatusBar()
            return
        }
        val looper = Looper.myLooper()
        if (looper != null) {
            Handler(looper).post({
                applyTopInsetPadding()
            })
            return
        }
        throw RuntimeException("Null Looper!!")
    }

    /**
     * Replaces only the top padding with the status bar height and keeps the other sides, so
     * repeated calls do not add up.
     */
    private fun applyTopInsetPadding() {
        val contentView = findViewById<View>(android.R.id.content)
        contentView.setPadding(
            contentView.paddingLeft,
            NavigationBarHost.getStatusBarHeight(this.getResources()),
            contentView.paddingRight,
            contentView.paddingBottom
        )
    }

    private fun retryNavShadowUpdate() {
        updateNavigationShadow()
    }
}
