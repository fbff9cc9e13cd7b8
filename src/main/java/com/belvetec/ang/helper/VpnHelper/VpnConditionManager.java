/*
 * Keeps a process-wide connected or disconnected state and drives the V2Ray service. init
 * registers a non-exported receiver whose broadcasts feed updateState. updateState changes
 * CURRENT_CONDITION and notifies the single listener only on a real change. StartVpn writes the
 * per-app bypass list into the default SharedPreferences and into the multi-process MMKV SETTING
 * store. It then replaces every saved server with one built from the JSON config, and only then
 * starts the service.
 */
package com.belvetec.ang.helper.VpnHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.ixlatia.org.dto.EConfigType;
import com.ixlatia.org.dto.ServerConfig;
import com.ixlatia.org.dto.V2rayConfig;
import com.ixlatia.org.service.V2RayServiceManager;
import com.ixlatia.org.util.MmkvManager;
import com.ixlatia.org.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;

public class VpnConditionManager {

    /**
     * State codes carried in the broadcast's "key" extra. updateState's switch matches the same
     * literal values.
     */
    public static int CONDITION_CONNECTED = 31;
    public static int CONDITION_DISCONNECTED = 41;
    /**
     * Starts as disconnected until a broadcast reports otherwise.
     */
    public static int CURRENT_CONDITION = CONDITION_DISCONNECTED;

    /**
     * Only one listener is kept. Setting a new one replaces the old one, and a null listener just
     * silences notifications.
     */
    public static ConditionListener conditionListener;

    public static void init(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the key extra yields 0, which matches no case and leaves the
                // state unchanged.
                updateState(intent.getIntExtra("key", 0));
            }
        };

        ContextCompat.registerReceiver(context, receiver, new IntentFilter("com.teta.org.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void updateState(int state) {
        // Repeated broadcasts of the current state are dropped, so the listener fires only on
        // transitions. Codes other than 31 and 41 fall through the switch with no effect.
        if (CURRENT_CONDITION == state) return;
        switch (state) {
            case 31:
                CURRENT_CONDITION = CONDITION_CONNECTED;
                if (conditionListener != null) conditionListener.onConnected();
                break;
            case 41:
                CURRENT_CONDITION = CONDITION_DISCONNECTED;
                if (conditionListener != null) conditionListener.onDisConnected();
                break;
        }
    }


    public static boolean isConnected() {
        return CURRENT_CONDITION == CONDITION_CONNECTED;
    }

    public static void setOnStatesChangeListener(ConditionListener listener) {
        conditionListener = listener;
    }

    public static void StartVpn(Context context, String config, ArrayList<String> banPackageNames) {
        // Order matters: bypass settings first, then the server list is cleared and refilled, and
        // only after that is the service started to read them.
        banPackageNames(context, banPackageNames);

        MmkvManager.INSTANCE.removeAllServer();

        importJsonConfig(config);

        V2RayServiceManager.INSTANCE.startV2Ray(context);
    }

    public static void StopVpn(Context context) {
        Utils.INSTANCE.stopVService(context);
    }

    public static void TurnOnKillSwitch(Context context) {
        StartVpn(context, getKillSwitchJsonConfig(), null);
    }

    private static void banPackageNames(Context context, ArrayList<String> banPackageNames) {
        // A null list stores an empty set, so no package is listed.
        if (banPackageNames == null) banPackageNames = new ArrayList<>();

        HashSet<String> banPackageSet = new HashSet<>(banPackageNames);

        // commit writes synchronously, so these values are stored before the service is started.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_per_app_proxy", true).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_bypass_apps", true).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("pref_per_app_proxy_set", banPackageSet).commit();

        // The same three settings are mirrored into a MULTI_PROCESS_MODE store so they are
        // readable from other processes.
        MMKV mmkv = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE);
        mmkv.encode("pref_per_app_proxy", true);
        mmkv.encode("pref_bypass_apps", true);
        mmkv.encode("pref_per_app_proxy_set", banPackageSet);

    }

    private static void importJsonConfig(String jsonConfig) {
        // The import time in milliseconds becomes the remarks label, giving each import its own
        // name.
        long key = System.currentTimeMillis();

        Gson gson = new Gson();
        // Gson maps the JSON text onto V2rayConfig. Malformed JSON throws here, before anything is
        // encoded.
        V2rayConfig v2rayConfig = gson.fromJson(jsonConfig, V2rayConfig.class);

        // The whole parsed config is stored as a single CUSTOM entry with no subscription id.
        ServerConfig config = ServerConfig.Companion.create(EConfigType.CUSTOM);
        config.setRemarks(String.valueOf(key));
        config.setSubscriptionId("");
        config.setFullConfig(v2rayConfig);

        MmkvManager.INSTANCE.encodeServerConfig("", config);
    }

    private static String getKillSwitchJsonConfig() {
        return gama.vpn.tech.NewHelper.VpnConditionManagerNew.getKillSwitchJsonConfig();
    }
}
