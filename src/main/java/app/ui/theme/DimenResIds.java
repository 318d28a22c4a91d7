/*
 * Holds a single fixed integer dimension resource ID for shared lookup.
 */
package app.ui.theme;

public final class DimenResIds {

    public static final int dimenResId = 2130968810;

}
