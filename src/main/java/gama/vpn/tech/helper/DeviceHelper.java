/*
 * Reads two device identifiers for callers: the mobile carrier's name from the telephony service
 * and the per-device Android id from secure settings.
 */
package gama.vpn.tech.helper;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceHelper {
    /**
     * The mobile network operator's name; empty when there is none.
     */
    public static String getOperatorName(Context context) {
        // The network operator name can be empty, for example with no SIM card or no signal.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkOperatorName();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
