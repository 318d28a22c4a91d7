package app.theming;

/**
 * Registered with a ThemeManager through addListener.
 */
public interface ThemeListener {
}
