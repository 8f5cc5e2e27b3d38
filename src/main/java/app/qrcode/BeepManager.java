/*
 * Gives feedback after a read: a 150 ms half-volume beep on the music stream when the ringer is in
 * normal mode, and a 200 ms vibration whenever a vibrator service exists. updatePrefs must run
 * before playBeepSoundAndVibrate can beep, because playBeep starts false and the tone generator is
 * only created there. close releases the generator, and all three methods lock on the instance.
 */
package app.qrcode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Tells the user a code was read: a short beep (unless the phone is silent) and a vibration.
 */
public final class BeepManager {

    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // Points the hardware volume keys at the music stream while this activity is shown, which
        // is the stream the beep plays on.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /** Reads the ringer mode and makes the beep ready when it is to sound. */
    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service counts as normal mode; vibrate and silent modes turn the beep
        // off.
        playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            } catch (RuntimeException e) {
                // no audio output: stay silent
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
