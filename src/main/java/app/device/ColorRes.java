/*
 * Aliases four color resource IDs from the app's R class as constants.
 */
package app.device;

public final class ColorRes
{

    public static final int FIRST_COLOR = R.color.color_first;
    public static final int SECOND_COLOR = R.color.color_second;
    public static final int THIRD_COLOR = R.color.color_third;
    public static final int FOURTH_COLOR = R.color.color_forth;

}
