package app.ui.theme;

/**
 * The default colours of a ThemeConfig.
 */
public final class ColorStateDrawable {
    public static final int DARK_COLOR = 0xFF121212;
    public static final int LIGHT_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_COLOR = 0xFFFFFFFF;
    public static final int HIGHLIGHT_COLOR = 0xFF1E88E5;
    public static final int BORDER_COLOR = 0xFFBDBDBD;
    public static final int SHADOW_COLOR = 0x33000000;
}
