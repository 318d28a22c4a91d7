/*
 * Holds two fixed integer string resource IDs, named title and subtitle.
 */
package app.ui.theme;

public final class StringResIds {

    public static final int titleResId = 2131099927;

    public static final int subtitleResId = 2131100090;

}
