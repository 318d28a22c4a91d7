/*
 * Sets whether the status bar uses the light-status-bar appearance. On API 30 and later it uses
 * WindowInsetsController; on older versions it uses the View system-UI flags. The theme mode
 * decides whether the night-mode check applies, and isNightMode combines a stored theme value with
 * the configuration's uiMode.
 */
package app.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.annotation.NonNull;

import app.theming.ThemeManager;
import app.system.SystemReleaseInfoManager;
import app.theme.ThemeConfig;
import app.theme.ThemeModel;

/**
 * {@link Window} に対するSystemBars設定ユーティリティクラス
 *
 */
public class SystemBarsUtil {

    public static int getSystemUiFlags(View view) {
        return view.getSystemUiVisibility();
    }
    public static void setSystemUiFlags(View view, int flags) {
        view.setSystemUiVisibility(flags);
    }
    /**
     * テーマ設定と夜間モードに応じて、ステータスバーのアイコン表示色 (明/暗) を設定する。
     */
    public static void applyStatusBarStyle(@NonNull Window window, @NonNull Resources res, int systemUiFlags) {
        // The mode comes from a ThemeModel built from a default ThemeConfig on each call.
        ThemeModel theme = new ThemeModel(new ThemeConfig.Builder().build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            // Read before any change so the branch for other theme modes can reapply the present
            // light-status-bar bit.
            int currentAppearance = controller.getSystemBarsAppearance();
            if (theme.getMode() == ThemeManager.ThemeMode.FollowSystem) {
                // ステータスバーのアイコン表示色を 黒 にするか白にするかの設定。
                int appearance = isNightMode(res) ? 0 : WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
                controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            } else {
                // Masking with the bit and passing that bit as the mask rewrites only that bit
                // with its current value: a set bit stays set and a clear one stays clear.
                controller.setSystemBarsAppearance(currentAppearance & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else {
            View decorView = window.getDecorView();
            int flags;
            if (theme.getMode() == ThemeManager.ThemeMode.FollowSystem) {
                // Here the caller's systemUiFlags are the base, not the decor view's current
                // flags. Only the light-status-bar bit is cleared in night mode or set otherwise.
                flags = isNightMode(res) ?
                        systemUiFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR :
                        systemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Starts from the decor view's current flags and clears the light-status-bar bit.
                flags = getSystemUiFlags(decorView) & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            setSystemUiFlags(decorView, flags);
        }
    }
    /**
     * NightModeか否かを判定する。
     * テーマ設定値が 1 の場合は常に false、それ以外は uiMode の夜間モード設定で判定する。
     *
     * @return true:NightMode
     */
    public static boolean isNightMode(@NonNull Resources res) {
        int theme = SystemReleaseInfoManager.get_lang_theme();
        // Masking keeps only the night bits, such as UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
        int mode =  (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        if (theme == 1) {
            return false;
        } else {
            return mode == Configuration.UI_MODE_NIGHT_YES;
        }
    }
}
