/*
 * Gives haptic feedback for tunnel state changes through the Vibrator system service, using
 * VibrationEffect patterns.
 */
package gama.vpn.tech.helper;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A single short pulse on connect, a double pulse on disconnect.
 */
public class VibratorHelper {
    public static void connectedVibrate(Context context) {
        getVibrator(context).vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
    }

    public static void disconnectVibrate(Context context) {
        // Waveform timings alternate off and on in milliseconds: no delay, 60 on, 80 off, 60 on. A
        // repeat index of -1 plays the pattern once.
        getVibrator(context).vibrate(VibrationEffect.createWaveform(new long[]{0, 60, 80, 60}, -1));
    }

    private static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
