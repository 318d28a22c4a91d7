/*
 * Holds a theme mode plus six colour values, which ThemeModel copies when it is constructed.
 * Builder starts from FollowSystem and the ColorStateDrawable constants. Its fields are public, so
 * a caller can overwrite any of them before calling build().
 */
package app.theme;

import androidx.annotation.NonNull;

import app.theming.ThemeManager;
import app.ui.theme.ColorStateDrawable;

public class ThemeConfig {

    public ThemeManager.ThemeMode mode;

    public int darkColor;

    public int lightColor;

    public int defaultColor;

    public int highlightColor;

    public int borderColor;

    public int shadowColor;

    public ThemeConfig(@NonNull ThemeManager.ThemeMode mode, int darkColor, int lightColor,
                       int defaultColor, int highlightColor, int borderColor, int shadowColor) {
        this.mode = mode;
        this.darkColor = darkColor;
        this.lightColor = lightColor;
        this.defaultColor = defaultColor;
        this.highlightColor = highlightColor;
        this.borderColor = borderColor;
        this.shadowColor = shadowColor;
    }

    @NonNull
    public ThemeManager.ThemeMode getMode() {
        return mode;
    }

    public int getDarkColor() {
        return darkColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public static class Builder {

        public ThemeManager.ThemeMode mode;
        public int darkColor;
        public int lightColor;
        public int defaultColor;
        public int highlightColor;
        public int borderColor;
        public int shadowColor;

        public Builder() {
            mode = ThemeManager.ThemeMode.FollowSystem;
            darkColor = ColorStateDrawable.DARK_COLOR;
            lightColor = ColorStateDrawable.LIGHT_COLOR;
            defaultColor = ColorStateDrawable.DEFAULT_COLOR;
            highlightColor = ColorStateDrawable.HIGHLIGHT_COLOR;
            borderColor = ColorStateDrawable.BORDER_COLOR;
            shadowColor = ColorStateDrawable.SHADOW_COLOR;
        }

        /**
         * Each call creates a new ThemeConfig from the builder's current fields. One builder can
         * therefore produce several configs, and each one is unaffected by later field changes
         * because every value is a primitive or an enum reference.
         */
        public ThemeConfig build() {
            return new ThemeConfig(mode, darkColor, lightColor, defaultColor, highlightColor, borderColor, shadowColor);
        }
    }
}
