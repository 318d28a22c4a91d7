/*
 * Implements ThemeManager from a ThemeConfig whose values are copied into public fields at
 * construction. getColor picks a colour by mode, and initialize applies the mode to AppCompat's
 * default night mode.
 */
package app.theme;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;
import java.util.List;

import app.theming.ThemeListener;
import app.theming.ThemeManager;
import jp.co.draratro.hes.home.R;

public class ThemeModel implements ThemeManager {

    public ThemeMode mode;

    public int darkColor;

    public int lightColor;

    public int defaultColor;

    public int highlightColor;

    public int borderColor;

    public int shadowColor;

    public List<ThemeListener> listeners = new ArrayList<>();

    public ThemeModel(@NonNull ThemeConfig config) {
        mode = config.getMode();
        darkColor = config.getDarkColor();
        lightColor = config.getLightColor();
        defaultColor = config.getDefaultColor();
        highlightColor = config.getHighlightColor();
        borderColor = config.getBorderColor();
        shadowColor = config.getShadowColor();
    }

    @Override
    public int getColor() {
        // Dark gives darkColor, Light gives lightColor, and FollowSystem or any other mode gives
        // defaultColor. For example, a model built from a default Builder returns defaultColor.
        switch (getMode()) {
            case Dark:
                return darkColor;
            case Light:
                return lightColor;
            case FollowSystem:
            default:
                return defaultColor;
        }
    }

    @Override
    public ThemeMode getMode() {
        return mode;
    }

    @Override
    public void addListener(ThemeListener listener) {
        listeners.add(listener);
    }

    /**
     * Puts the app's night mode in line with the mode: Dark and Light fix it, FollowSystem leaves
     * it to the system.
     */
    @Override
    public void initialize(Context context) {
        // setDefaultNightMode is static and applies to every AppCompat activity in the process,
        // not only to the given context.
        AppCompatDelegate.setDefaultNightMode(mode == ThemeMode.Dark ? AppCompatDelegate.MODE_NIGHT_YES
                : mode == ThemeMode.Light ? AppCompatDelegate.MODE_NIGHT_NO
                : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Override
    public int getThemeResId() {
        // The same style is returned in every mode.
        return R.style.AppTheme;
    }
}
