// Stand-in for the mobile ads SDK's MobileAds: there is no ad network here, so initializing has
// nothing to set up; loads work with or without it, as they do with the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
