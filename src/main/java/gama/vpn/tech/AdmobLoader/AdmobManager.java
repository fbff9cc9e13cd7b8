package gama.vpn.tech.AdmobLoader;

import android.app.Activity;
import android.content.Context;

import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialLoaderBC;
import gama.vpn.tech.helper.ModelSaver;

/**
 * SplashActivity's entry to the interstitials; the unit ids come from the saved settings.
 */
public class AdmobManager {

    /** Preloads the before-connect interstitial when its gate allows it. */
    public static void preLoadForeign(Context context) {
        if (NewAdmobInterstitialLoaderBC.canRunAdmobProcessBC(context)) {
            NewAdmobInterstitialLoaderBC.loadAd(context, ModelSaver.getAppSetting(context).getInterPreOne());
        }
    }

    /** Loads the splash interstitial; the caller checks the unit id and has its own timeout. */
    public static void loadSP(Activity activity, AdmobInterstitialLoadListener listener) {
        InterstitialAdLoaderSP.setActivity(activity, ModelSaver.getAppSetting(activity).getInterSP(), listener);
        InterstitialAdLoaderSP.load();
    }
}
