/*
 * Wraps VpnService.prepare, which returns null once this app is approved as a VPN and a consent
 * intent otherwise.
 */
package gama.vpn.tech.NewHelper;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.ActivityResultLauncher;

public class PermissionHelper {

    public static boolean isPermissionAllowed(Context context){
        return VpnService.prepare(context) == null;
    }

    /**
     * Returns true when the consent screen was launched, with the answer arriving through the
     * launcher; false means permission is already granted.
     */
    public static boolean getPermission(Context context  , ActivityResultLauncher<Intent> vpnPermissionLauncher){
       Intent intent= VpnService.prepare(context);
       if(intent !=null){
           vpnPermissionLauncher.launch(intent);
           return true;
       }else{
           return false;
       }
    }
}
