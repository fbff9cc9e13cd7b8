package com.ixlatia.org.util;

import android.content.Context;
import android.content.Intent;

import proxycore.ProxyCore;

public class Utils {
    public static final Utils INSTANCE = new Utils();

    /**
     * Stops the proxy core and reports the disconnected state (41) to the state managers.
     */
    public void stopVService(Context context) {
        ProxyCore.stop();
        context.sendBroadcast(new Intent("com.teta.org.action.activity").setPackage(context.getPackageName())
                .putExtra("key", 41));
    }
}
