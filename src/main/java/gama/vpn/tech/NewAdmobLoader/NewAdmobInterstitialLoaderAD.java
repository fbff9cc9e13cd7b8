package gama.vpn.tech.NewAdmobLoader;

import android.app.Activity;
import android.content.Context;

import gama.vpn.tech.GeneralAppApi.GetAppSetting;

/**
 * Holds the after-disconnect interstitial (see InterstitialSlot): the splash timeout applies, and of load
 * success, load failure and timeout only the first is reported.
 */
public class NewAdmobInterstitialLoaderAD {
    private static final InterstitialSlot slot = new InterstitialSlot("AD");

    public static void loadAd(Context context, String adUnitId, NewAdmobInterstitialListener listener) {
        slot.loadAd(context, adUnitId, listener);
    }

    /**
     * Does nothing when no ad is held (after a failure or timeout) or when activity is null.
     */
    public static void showAd(Activity activity) {
        slot.showAd(activity);
    }

    public static boolean canRunAdmobProcessAD(Context context) {
        return InterstitialSlot.canRun(context, GetAppSetting::getInterAD);
    }
}
