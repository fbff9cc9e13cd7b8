package gama.vpn.tech.AdmobLoader;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import gama.vpn.tech.helper.Logger;

/**
 * Remembers the splash activity, unit id and listener of SplashActivity's interstitial. Answers
 * are passed to the listener remembered when they arrive, so after setActivity(null, "", null)
 * they are dropped.
 */
public class InterstitialAdLoaderSP {
    private static Activity activity;
    private static String adUnitId;
    private static AdmobInterstitialLoadListener listener;

    public static void setActivity(Activity activity, String adUnitId, AdmobInterstitialLoadListener listener) {
        InterstitialAdLoaderSP.activity = activity;
        InterstitialAdLoaderSP.adUnitId = adUnitId;
        InterstitialAdLoaderSP.listener = listener;
    }

    /** Loads the remembered unit for the remembered activity. */
    static void load() {
        if (listener != null) {
            listener.onAdLoadingStart();
        }
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if (listener != null) {
                    listener.onLoadedAd(interstitialAd);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Logger.log("SP interstitial failed to load: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                if (listener != null) {
                    listener.onFailToLoadAd();
                }
            }
        });
    }

    /** Shows the ad; the remembered listener's onCloseAd runs when it is dismissed. */
    public static void fullScreenCallBack(Activity activity, InterstitialAd interstitialAd) {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) {
                    listener.onCloseAd();
                }
            }
        });
        interstitialAd.show(activity);
    }
}
