package com.ixlatia.org.service;

import android.content.Context;
import android.content.Intent;

import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;
import com.google.gson.GsonBuilder;
import com.ixlatia.org.dto.ServerConfig;
import com.ixlatia.org.util.MmkvManager;

import proxycore.ProxyCore;

/**
 * Starts the proxy core with the selected server's whole config and reports the result the way the
 * state managers listen for it: connected when the core runs, disconnected when it could not
 * start.
 */
public class V2RayServiceManager {
    public static final V2RayServiceManager INSTANCE = new V2RayServiceManager();

    public void startV2Ray(Context context) {
        ServerConfig config = MmkvManager.INSTANCE.decodeSelectedServer();
        ProxyCore.start(new GsonBuilder().serializeNulls().create().toJson(config.getFullConfig()));
        context.sendBroadcast(new Intent("com.teta.org.action.activity").setPackage(context.getPackageName())
                .putExtra("key", ProxyCore.isRunning()
                        ? VpnConditionManager.CONDITION_CONNECTED : VpnConditionManager.CONDITION_DISCONNECTED));
    }
}
