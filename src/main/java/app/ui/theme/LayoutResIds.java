/*
 * Holds a single fixed integer layout resource ID for shared lookup.
 */
package app.ui.theme;

public final class LayoutResIds {

    public static final int layoutResId = 2130903040;

}
