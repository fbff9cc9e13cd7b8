package gama.vpn.tech.helper;

import android.os.SystemClock;

/**
 * Notes when the app's background period began; cleared when the app comes back.
 */
public class TimerHelper {
    private static long backgroundStartTime;

    public static void beginTimerCount() {
        backgroundStartTime = SystemClock.elapsedRealtime();
    }

    public static void endTimerCount() {
        backgroundStartTime = 0;
    }
}
