/*
 * Maps a server name to a flag drawable, logging which branch matched.
 */
package gama.vpn.tech.NewHelper;

import android.util.Log;

import com.ixlatia.org.R;

import java.util.Locale;

public class FlagHelper {
    public static int getFlag(String serverName) {
        // Null gets the Germany flag, while any unknown name falls to the USA flag below.
        if (serverName == null) {
            return R.drawable.flag_germany;
        }

        // Locale.ROOT keeps lowercasing independent of the device language, so "Iran" always
        // becomes "iran" and matches.
        switch (serverName.toLowerCase(Locale.ROOT)) {
            case "usa":
                Log.e("log","usa");
                return R.drawable.flag_usa;
            case "germany":
                Log.e("log","germany");
                return R.drawable.flag_germany;
            case "france":
                Log.e("log","france");
                return R.drawable.flag_france;
            case "iran":
                Log.e("log","iran");
                return R.drawable.flag_iriran;
            default:
                Log.e("log","default");
                return R.drawable.flag_usa;
        }
    }
}
