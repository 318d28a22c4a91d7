package app.device;

/**
 * Gives the two generated layout resource ids names for use in code.
 */
public final class LayoutRes
{

    public static final int LAYOUT_FIRST = R.layout.layout_first;
    public static final int LAYOUT_SECOND = R.layout.layout_second;

}
