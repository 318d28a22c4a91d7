/*
 * Holds a single int constant that other code refers to by name.
 */
package app.res;

public final class LayoutIds {

    public static final int layoutId = 2130968730;
}
