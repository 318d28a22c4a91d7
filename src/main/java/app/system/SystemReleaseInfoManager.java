package app.system;

import android.app.Application;

import app.theming.ThemeManager;
import app.ui.theme.AppHost;
import app.util.ApplicationHolder;

public class SystemReleaseInfoManager {

    /**
     * The app's theme setting: 1 when the host's theme is fixed to Light, else 0.
     */
    public static int get_lang_theme() {
        ApplicationHolder holder = ApplicationHolder.getInstance();
        Application application = holder.application != null ? holder.application.get() : null;
        if (application instanceof AppHost
                && ((AppHost) application).getThemeManager().getMode() == ThemeManager.ThemeMode.Light) {
            return 1;
        }
        return 0;
    }
}
