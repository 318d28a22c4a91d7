/*
 * Holds a single int constant; the annotation silences a resource-type lint check.
 */
package app.res;

@SuppressWarnings("ResourceType")
public final class StyleIds {

    public static final int styleId = 2131886334;
}
