package gama.vpn.tech.NewHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;

import java.util.ArrayList;

/**
 * The same process-wide VPN state as VpnConditionManager, fed by the same broadcast, plus a
 * connecting state that only emulateConnecting sets. The single listener hears only real changes.
 * Starting and stopping go through VpnConditionManager.
 */
public class VpnConditionManagerNew {

    public static int CONDITION_CONNECTED = 31;
    public static int CONDITION_DISCONNECTED = 41;
    public static int CONDITION_CONNECTING = 51;
    public static int CURRENT_CONDITION = CONDITION_DISCONNECTED;

    public static ConditionListenerNew conditionListener;

    public static void init(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateState(intent.getIntExtra("key", 0));
            }
        };

        ContextCompat.registerReceiver(context, receiver, new IntentFilter("com.teta.org.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void updateState(int state) {
        if (CURRENT_CONDITION == state) return;
        switch (state) {
            case 31:
                CURRENT_CONDITION = CONDITION_CONNECTED;
                if (conditionListener != null) conditionListener.onConnected();
                break;
            case 41:
                CURRENT_CONDITION = CONDITION_DISCONNECTED;
                if (conditionListener != null) conditionListener.onDisconnected();
                break;
        }
    }

    /**
     * Shows the connecting state while the core starts; the core's own broadcast follows.
     */
    public static void emulateConnecting() {
        CURRENT_CONDITION = CONDITION_CONNECTING;
        if (conditionListener != null) conditionListener.onConnecting();
    }

    public static boolean isConnected() {
        return CURRENT_CONDITION == CONDITION_CONNECTED;
    }

    public static void setOnStatesChangeListener(ConditionListenerNew listener) {
        conditionListener = listener;
    }

    public static void StartVpn(Context context, String config, ArrayList<String> banPackageNames) {
        VpnConditionManager.StartVpn(context, config, banPackageNames);
    }

    public static void StopVpn(Context context) {
        VpnConditionManager.StopVpn(context);
    }

    /**
     * A valid config whose only outbound drops all traffic: the tunnel runs but nothing gets out.
     */
    public static String getKillSwitchJsonConfig() {
        return "{\"outbounds\":[{\"protocol\":\"blackhole\",\"tag\":\"block\"}]}";
    }
}
