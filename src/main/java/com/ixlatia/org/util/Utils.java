package com.ixlatia.org.util;

import android.content.Context;
import android.content.Intent;

import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;

import proxycore.ProxyCore;

public class Utils {
    public static final Utils INSTANCE = new Utils();

    /**
     * Stops the proxy core and reports the disconnected state to the state managers.
     */
    public void stopVService(Context context) {
        ProxyCore.stop();
        context.sendBroadcast(new Intent("com.teta.org.action.activity").setPackage(context.getPackageName())
                .putExtra("key", VpnConditionManager.CONDITION_DISCONNECTED));
    }
}
