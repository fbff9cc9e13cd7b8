/*
 * Starts the app's activities with plain explicit intents, carrying no extras or flags.
 */
package gama.vpn.tech.NewHelper;

import android.app.Activity;
import android.content.Intent;

import gama.vpn.tech.Activity.ConnectedActivity;
import gama.vpn.tech.Activity.DisconnectedActivity;
import gama.vpn.tech.Activity.SplashActivity;

public class IntentHelper {

    public static void startActivity(Activity activity , Class activityClass){
        activity.startActivity(new Intent(activity, activityClass));
    }

    public static void startDisconnectActivity( Activity activity ){
        startActivity(activity, DisconnectedActivity.class);
    }

    public static void startConnectActivity(Activity activity){
        startActivity(activity, ConnectedActivity.class);
    }

    /**
     * Finishes only the calling activity; any others already open stay as they are.
     */
    public static void restartApplication(Activity activity){
        startActivity(activity, SplashActivity.class);
        activity.finish();
    }

    public static void finishActivity(Activity activity){
        activity.finish();
    }
}
