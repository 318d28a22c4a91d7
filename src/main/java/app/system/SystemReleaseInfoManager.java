package app.system;

import androidx.appcompat.app.AppCompatDelegate;

public class SystemReleaseInfoManager {

    /**
     * The app's theme setting: 1 when ThemeManager.initialize fixed the app to the light theme,
     * else 0.
     */
    public static int get_lang_theme() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO ? 1 : 0;
    }
}
