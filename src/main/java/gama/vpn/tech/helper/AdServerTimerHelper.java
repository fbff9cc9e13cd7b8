package gama.vpn.tech.helper;

import android.os.Handler;
import android.os.Looper;

import com.belvetec.ang.helper.VpnHelper.AngApplication;

import gama.vpn.tech.NewHelper.VpnConditionManagerNew;

/**
 * An ad server tunnel is dropped once the app has stayed in the background for
 * AD_SERVER_BACKGROUND_LIMIT ms. Coming back before that cancels the drop.
 */
public class AdServerTimerHelper {
    private static final long AD_SERVER_BACKGROUND_LIMIT = 5000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable dropAdServer = new Runnable() {
        @Override
        public void run() {
            if (ConnectToServerChecker.isConnectedToAdServer) {
                VpnConditionManagerNew.StopVpn(AngApplication.context);
                ConnectToServerChecker.isConnectedToAdServer = false;
            }
        }
    };

    public static void beginTimerCount() {
        handler.postDelayed(dropAdServer, AD_SERVER_BACKGROUND_LIMIT);
    }

    public static void endTimerCount() {
        handler.removeCallbacks(dropAdServer);
    }
}
