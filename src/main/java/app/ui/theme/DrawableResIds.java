/*
 * Holds a single fixed integer drawable resource ID for shared lookup.
 */
package app.ui.theme;

public final class DrawableResIds {

    public static final int drawableResId = 2131230887;

}
