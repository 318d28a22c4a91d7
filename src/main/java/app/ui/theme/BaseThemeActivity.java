package app.ui.theme;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import app.theming.ThemeManager;
import app.ui.SystemBarsUtil;
import app.ui.ToolbarUtil;
import app.ui.TransparencyMode;
import app.util6.NavigationBarHelper;

/**
 * Base theme-aware Activity with NFC handling and navigation/status bar styling.
 */
public abstract class BaseThemeActivity extends AppCompatActivity implements NavigationBarHost {

    /**
     * Stays null until setupToolbar() runs; this class never calls it itself.
     */
    public Toolbar toolbar;

    public NfcAdapter nfcAdapter;
    public NfcIntentHandler nfcHandler;
    public boolean resumed = false;
    public int retryCount = 0;
    /**
     * Resource ids must be color resources; a missing id fails at lookup.
     */
    public final int resolveColor(@ColorRes int colorResId) {
        return getColor(colorResId);
    }

    /**
     * Custom navigation bar color support
     */
    public int getNavigationBarColorRes() {
        // Any real resource id is positive, so -1 cannot collide with one.
        return -1; // -1 means not set
    }

    /**
     * Custom navigation bar divider color support (API 28+ - P and higher)
     */
    public int getNavigationBarDividerColorRes() {
        return -1; // -1 means not set
    }

    /**
     * Custom status bar color support
     */
    public int getStatusBarColorRes() {
        return -1; // -1 means not set
    }

    public TransparencyMode getTransparencyMode() {
        // The application context must implement AppHost, or this cast throws.
        return ((AppHost) getApplicationContext()).getBackgroundStyle();
    }

    public void setupToolbar() {
        toolbar = ToolbarUtil.findToolbarInActivity(this);
        setSupportActionBar(toolbar);
    }

    /**
     * Gets the system UI flags for the given view.
     *
     * @param view The view to get the system UI flags for.
     * @return The system UI flags for the given view.
     */
    public int getSystemUiFlags(final View view) {
        return view.getSystemUiVisibility();
    }

    /**
     * Whether to use dark navigation bar icons.
     * Gradation and translucent navigation bars never use dark icons.
     */
    public boolean useDarkNavigationBarIcons() {
        // getActiveTransparencyMode() already reports NO_TRANSPARENT when there is no software
        // navigation bar.
        switch (getActiveTransparencyMode()) {
            case GRADATION:
            case TRANSLUCENT:
                return false;
            default:
                return ((AppHost) getApplicationContext()).isLightTheme();
        }
    }

    /**
     * Whether to use dark status bar icons.
     */
    public boolean isStatusBarTranslucent() {
        // Returns the host's status-bar icon choice; setupStatusBar passes it on as the dark-text
        // flag.
        return ((AppHost) getApplicationContext()).isLightThemeEnabled();
    }

    /**
     * When true: the status bar color is cleared and the content is not shifted.
     * When false: the content area is shifted below the status bar via setPadding().
     * Subclasses can override to enable overlay mode.
     */
    public boolean isStatusBarOverlayEnabled() {
        return false;
    }

    /**
     * Whether the system bars are drawn transparent over the content.
     *
     * @see #getActiveTransparencyMode
     */
    public boolean isTransparencyEnabled() {
        // False whenever hasNavigationBar() is false, whatever mode the host asks for.
        return getActiveTransparencyMode() != TransparencyMode.NO_TRANSPARENT;
    }

    // --- Lifecycle ---

    /**
     * Applies the theme provided by the application.
     */
    public void applyTheme() {
        int theme = ((AppHost) getApplicationContext()).getThemeManager().getThemeResId();
        setTheme(theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied after super.onCreate(); setTheme only affects views inflated after
        // it.
        super.onCreate(savedInstanceState);
        applyTheme();
        nfcHandler = ((AppHost) getApplication()).getNfcIntentHandler();
        // A null handler leaves nfcAdapter null, which turns off every NFC path through hasNfc().
        if (nfcHandler != null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        // The mode comes from the host's theme manager, which also gave the theme above.
        final ThemeManager.ThemeMode themeMode = ((AppHost) getApplication()).getThemeManager().getMode();
        // The navigation bar is set up before the status bar; both read the same mode.
        setupNavigationBar(themeMode);
        setupStatusBar(themeMode);
    }

    // -- Theme handling on dark modes --

    /**
     * Apply navigation bar icon appearance.
     */
    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.O) // (API 26) SYSTEM_UI_FLAG_LIGHT_* flags
    public final void applyNavigationBarAppearance(final boolean darkText, final ThemeManager.ThemeMode themeMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController controller = getWindow().getInsetsController();
            final int appearance = controller.getSystemBarsAppearance();

            // Only the light-navigation bit is in the mask, so other appearance bits are
            // untouched. Both outcomes clear that bit, so the icons stay light.
            controller.setSystemBarsAppearance(
                    themeMode == ThemeManager.ThemeMode.FollowSystem ? 0 : // 0 - Will follow system theme mode
                            appearance & (~WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS), // It does not support light navigation bar other than following system theme
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);

        } else {
            final View decor = getWindow().getDecorView();
            int flags = getSystemUiFlags(decor);

            // Before API 30 the light-navigation bit is always cleared, whatever darkText says.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

            setSystemUiFlags(decor, flags);
        }
    }

    /**
     * Sets the system UI flags for the given view.
     *
     * @param view  The view to set the system UI flags for.
     * @param flags The system UI flags to set.
     */
    public void setSystemUiFlags(final View view, final int flags) {
        view.setSystemUiVisibility(flags);
    }

    @Override
    public int getNavigationBarHeight() {
        // Returns 0 when the platform has no such dimension, so a gradation view would collapse.
        return NavigationBarHelper.getNavigationBarHeight(this);
    }

    @Override
    public TransparencyMode getActiveTransparencyMode() {
        // A device without a software navigation bar always falls back to NO_TRANSPARENT.
        return !hasNavigationBar() ? TransparencyMode.NO_TRANSPARENT : getTransparencyMode();
    }

    /**
     * Sets the status bar icon appearance for the given API versions.
     *
     * @param darkText  True if the icons should be dark, false if they should be light.
     * @param themeMode The current theme of this application.
     */
    @SuppressLint("ObsoleteSdkInt")
    public final void applyStatusBarAppearance(final boolean darkText, final ThemeManager.ThemeMode themeMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController controller = getWindow().getInsetsController();
            final int appearance = controller.getSystemBarsAppearance();
            // FollowSystem ignores darkText: night mode gives light icons (0) and day mode forces
            // dark icons. Only the light-status bit is masked, so other appearance bits keep their
            // value.
            controller.setSystemBarsAppearance(
                    themeMode == ThemeManager.ThemeMode.FollowSystem
                            ? (SystemBarsUtil.isNightMode(getResources()) ?
                            0 :        // 0 - Will follow system theme mode (when status bar in dark mode)
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) :  // Will force dark icon (when status bar in system light mode)
                            darkText ?
                                    appearance |  WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : // dark text
                                    appearance & (~WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS),// light text
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);

        } else {
            final View decor = getWindow().getDecorView();
            final int flags = getSystemUiFlags(decor);

            // Same decision as the API 30+ branch, expressed through the older visibility flags.
            final boolean useDarkText = themeMode == ThemeManager.ThemeMode.FollowSystem
                    ? !SystemBarsUtil.isNightMode(getResources())
                    : darkText;

            setSystemUiFlags(decor, useDarkText ? (flags |  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) :
                    (flags & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)));
        }
    }

    /**
     * Whether the device shows a software navigation bar.
     */
    public final boolean hasNavigationBar() {
        return NavigationBarHelper.hasNavigationBar(this);
    }

    /**
     * In order to show inset gradation background.
     * Retries a few times while the view is not yet available.
     */
    public final void updateNavigationBarVisibility() {
        // The view may not be inflated yet when onStart runs, so a missing view is retried.
        final ImageView navigationBar = findViewById(ViewResIds.NAVIGATION_BAR_GRADATION);
        if (navigationBar == null) {
            // At most 8 retries, 100 ms apart, so about 800 ms after onStart; onStart resets the
            // count.
            if (retryCount++ < 8) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    updateNavigationBarVisibility();
                }, 100);
            }
            return;
        }

        if (!isTransparencyEnabled()) {
            navigationBar.setVisibility(View.GONE);

        } else if (getActiveTransparencyMode() == TransparencyMode.GRADATION) {
            // Gradation shows the image sized to the navigation bar height; other transparent
            // modes keep it INVISIBLE so layout space is kept.
            navigationBar.setVisibility(View.VISIBLE);
            final ViewGroup.LayoutParams params = navigationBar.getLayoutParams();
            params.height = getNavigationBarHeight();
            navigationBar.setLayoutParams(params);
        } else {
            navigationBar.setVisibility(View.INVISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.P) // (API 28) setNavigationBarDividerColor()
    public final void setupNavigationBar(final ThemeManager.ThemeMode themeMode) {
        final Window window = getWindow();
        final View content = findViewById(android.R.id.content);

        // Later branches set the bar color again, so a custom color survives only in the
        // non-transparent branch before API 30.
        final int navigationBarColorRes = getNavigationBarColorRes();
        if (navigationBarColorRes != -1) {
            // Custom navigation bar color specified
            window.setNavigationBarColor(resolveColor(navigationBarColorRes));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final int dividerColorRes = getNavigationBarDividerColorRes();
            if (dividerColorRes != -1) {
                // Custom navigation bar divider color specified
                window.setNavigationBarDividerColor(resolveColor(dividerColorRes));
            }
        }

        // Set navigation bar appearance
        applyNavigationBarAppearance(useDarkNavigationBarIcons(), themeMode);

        if (!isTransparencyEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(true);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else {
                // Simulating fitsSystemWindows(true) behavior before API 30
                // Clears only the hide-navigation flag and keeps the other flags on the content
                // view.
                setSystemUiFlags(content, getSystemUiFlags(content) & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false);
            } else {
                // Simulating fitsSystemWindows(false) behavior before API 30
                // Replaces every flag on the content view with this one flag.
                setSystemUiFlags(content, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }

            window.setNavigationBarColor(Color.TRANSPARENT);
            if (getActiveTransparencyMode() == TransparencyMode.TRANSLUCENT) {
                // In TRANSLUCENT case: override transparency
                window.setNavigationBarColor(Color.TRANSPARENT | Integer.MIN_VALUE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Disable the system contrast scrim
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    /**
     * Applies the status bar color and appearance, and shifts the content below
     * the status bar when transparency is enabled without overlay mode.
     */
    @SuppressLint("ObsoleteSdkInt")
    public final void setupStatusBar(final ThemeManager.ThemeMode themeMode) {
        // Set custom status bar color first (if specified)
        final int statusBarColorRes = getStatusBarColorRes();
        // The custom color is set first; clearStatusBarColor() below overrides it in overlay mode.
        if (statusBarColorRes != -1) {
            getWindow().setStatusBarColor(resolveColor(statusBarColorRes));
        }

        applyStatusBarAppearance(isStatusBarTranslucent(), themeMode);

        // The status bar is left alone, with no padding, unless transparency is enabled.
        if (!isTransparencyEnabled()) {
            return;
        }

        if (isStatusBarOverlayEnabled()) {
            clearStatusBarColor();
            return;
        }

        // Posting defers the padding until after the current message, so a layout set later in
        // onCreate is already present.
        final Looper loop = Looper.myLooper();
        if (loop != null) {
            new Handler(loop).post(new Runnable() {
                @Override
                public void run() {
                    final View content = findViewById(android.R.id.content);
                    // The top padding is replaced by the status bar height, not added to it.
                    content.setPadding(
                            content.getPaddingLeft(),
                            NavigationBarHost.getStatusBarHeight(getResources()),
                            content.getPaddingRight(),
                            content.getPaddingBottom());
                }
            });
        } else {
            throw new RuntimeException("Null Looper!!");
        }
    }

    public void clearStatusBarColor() {
        getWindow().setStatusBarColor( Color.TRANSPARENT);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (hasNfc() && isNdefDiscoveryIntent(intent)) {
            // Only reached when both the handler and the adapter exist, so neither is null here.
            nfcHandler.handleIntent(this, intent);
        }
    }

    @Override
    public void attachBaseContext(final Context base) {
        // The application context must implement AppHost here too, before the activity is fully
        // attached.
        final Locale loc = ((AppHost) base.getApplicationContext()).getLocale();
        if (loc != null) {
            // Create a Configuration object based on the current configuration
            final Configuration nextConfig = new Configuration(base.getResources().getConfiguration());
            // Set the default locale
            Locale.setDefault(loc);
            // Set the desired locale in the configuration
            nextConfig.setLocale(loc);
            // Create a new context with the updated configuration
            final Context context = base.createConfigurationContext(nextConfig);
            // The wrapped context must be passed to super so this activity's resources use the
            // locale.
            super.attachBaseContext(context);

        } else {
            super.attachBaseContext(base);
        }
    }

    /**
     * Called when an accessibility event is dispatched.
     * This method is overridden to always return true, indicating that the event has been handled.
     *
     * @param event The accessibility event which occurred.
     * @return Always true.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
        return true;
    }

    // -- NFC --
    /**
     * Enables NFC foreground dispatch while the activity is resumed.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        ((AppHost) getApplicationContext()).setCurrentActivity(this);
        if (hasNfc()) {
            // SINGLE_TOP routes tag intents to this instance's onNewIntent instead of starting a
            // new copy.
            final Intent nextIntent = new Intent(this, getClass()).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_MUTABLE lets the system fill the tag extras into the intent.
            final PendingIntent nextPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_MUTABLE);
            // With null filters and tech lists, every discovered tag is sent to this activity.
            nfcAdapter.enableForegroundDispatch(this, nextPendingIntent, null, null);
        }
        // Set only after foreground dispatch is enabled.
        resumed = true;
    }

    /**
     * Disables NFC foreground dispatch when the activity is paused.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onPause() {
        // Cleared before super.onPause so isResumed() is already false during the rest of the
        // pause.
        resumed = false;
        super.onPause();
        // NFC
        if (hasNfc()) {
            // Pairs with enableForegroundDispatch in onResume.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset so each start gets a fresh budget of view lookups.
        retryCount = 0;
        updateNavigationBarVisibility();
    }

    /**
     * Whether NFC foreground dispatch is available.
     */
    public final boolean hasNfc() {
        return nfcHandler != null && nfcAdapter != null;
    }

    /**
     * Whether the intent is a tag discovery not launched from history: NDEF, or the plain tag
     * action that foreground dispatch with null filters delivers.
     * The contents of the data are not considered.
     */
    public final boolean isNdefDiscoveryIntent(final Intent intent) {
        if (intent == null) {
            return false;
        }
        final String action = intent.getAction();
        final int  flags  = intent.getFlags();
        // A relaunch from recents carries the old tag intent, so it is rejected.
        return ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) &&
                (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action));
    }
}
