/*
 * Exposes the zxing beep sound resource ID that BeepVibrator plays.
 */
package app.device;

public final class RawRes
{

    public static final int BEEP_SOUND = com.google.zxing.client.android.R.raw.zxing_beep;

}
