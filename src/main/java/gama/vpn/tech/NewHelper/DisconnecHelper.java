/*
 * Runs a timed sequence: starts a VPN with the kill-switch config from VpnConditionManagerNew,
 * stops it two seconds later, then notifies the listener after three more seconds.
 */
package gama.vpn.tech.NewHelper;

import android.content.Context;

import gama.vpn.tech.Application.MainApplication;

public class DisconnecHelper {
    public static void disconnectOtherVpn(Context context  , OnDisconnectionListener listener) {
        VpnConditionManagerNew.StartVpn(context, VpnConditionManagerNew.getKillSwitchJsonConfig(), null);
        // Delays chain, so the listener fires about 5000 ms after the call (2000 + 3000); a null
        // listener simply receives nothing.
        MainApplication.runWithDelay(new Runnable() {
            @Override
            public void run() {
                VpnConditionManagerNew.StopVpn(context);
                MainApplication.runWithDelay(new Runnable() {
                    @Override
                    public void run() {
                          if(listener!=null){
                              listener.onDisconnected();
                          }
                    }
                }, 3000);
            }
        }, 2000);
    }


}
