package app.device;

/**
 * Raw audio resource that BeepVibrator opens and plays as its beep.
 */
public final class RawRes
{

    public static final int BEEP_SOUND = R.raw.raw_sound;

}
