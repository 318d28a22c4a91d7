/*
 * Aliases three string resource IDs from the app's R class as constants.
 */
package app.device;

public final class StringRes
{

    public static final int STRING_FIRST = R.string.value_first;
    public static final int STRING_SECOND = R.string.value_second;
    public static final int STRING_THIRD = R.string.value_third;

}
