package gama.vpn.tech.Application;

import android.os.Handler;
import android.os.Looper;

import com.belvetec.ang.helper.VpnHelper.AngApplication;

/**
 * The app's Application. isUserPresent is set by AngApplication's process ON_START/ON_STOP handlers.
 */
public class MainApplication extends AngApplication {
    public static boolean isUserPresent;

    public static void runWithDelay(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
