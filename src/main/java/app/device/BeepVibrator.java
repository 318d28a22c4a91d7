/*
 * Gives feedback by playing the raw beep sound and, when enabled, vibrating. Each beepAndVibrate
 * call builds a new MediaPlayer that plays once and releases itself on completion or error.
 * Vibration uses the system vibrator service when one is present. The constructor keeps only the
 * application context and points the activity's volume keys at the music stream.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public final class BeepVibrator
{
    public static final String TAG = "e";

    public final Context context;
    public boolean beepEnabled = true;
    public boolean vibrateEnabled = false;

    public BeepVibrator(Activity activity)
    {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        context = activity.getApplicationContext();
    }

    public static boolean onPlayerError(MediaPlayer player, int what, int extra)
    {
        Log.w(TAG, "Failed to beep " + what + ", " + extra);
        player.stop();
        player.reset();
        player.release();

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would release the player a second time.
        return true;
    }

    public static void releasePlayer(MediaPlayer player)
    {
        player.stop();
        player.reset();
        player.release();
    }

    public MediaPlayer createPlayer()
    {
        MediaPlayer player = new MediaPlayer();
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        AudioAttributes attr = builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        player.setAudioAttributes(attr);
        player.setOnCompletionListener(mediaPlayer -> releasePlayer(mediaPlayer));
        player.setOnErrorListener((mediaPlayer, i, i1) -> onPlayerError(mediaPlayer, i, i1));

        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(RawRes.BEEP_SOUND);

            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor can be closed once setDataSource has it, and finally closes it
                // even if that call throws.
                file.close();
            }

            // Plays at a tenth of full volume on both channels.
            player.setVolume(0.1f, 0.1f);
            player.prepare();
            player.start();
            return player;
        } catch (IOException e) {
            Log.w(TAG, e);
            // On failure the player is released here and null is returned; beepAndVibrate ignores
            // the result either way.
            player.reset();
            player.release();

            return null;
        }
    }

    @SuppressLint({"MissingPermission"})
    public synchronized void beepAndVibrate() {
        if (beepEnabled) {
            createPlayer();
        }

        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null)
                vibrator.vibrate(200L);
        }
    }

    public void setBeepEnabled(boolean enables)
    {
        beepEnabled = enables;
    }
}
