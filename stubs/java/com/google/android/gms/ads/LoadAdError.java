// Stand-in for the mobile ads SDK's LoadAdError: the error a failed interstitial load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
