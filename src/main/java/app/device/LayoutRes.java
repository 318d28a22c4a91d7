/*
 * Exposes two zxing layout resource IDs under local constant names.
 */
package app.device;

public final class LayoutRes
{

    public static final int LAYOUT_FIRST = com.google.zxing.client.android.R.layout.zxing_barcode_scanner;
    public static final int LAYOUT_SECOND = com.google.zxing.client.android.R.layout.zxing_capture;

}
