package gama.vpn.tech.NewHelper;

import android.content.Context;

public class AppVersionHelper {
    // Fixed version code, not read from the package manager
    public static int getVersionCode(Context context) {
        // Returns 8 for any context, including null.
        return 8;
    }
}
