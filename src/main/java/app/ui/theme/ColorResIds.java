/*
 * Holds color resource IDs: two fixed integers and one read from the generated R class.
 */
package app.ui.theme;

public final class ColorResIds {

    public static final int primaryColorResId = 2131165582;

    public static final int accentColorResId = 2131165583;
    public static final int webViewBackground = jp.co.draratro.hes.home.R.color.web_view_background;

}
