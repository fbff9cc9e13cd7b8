package gama.vpn.tech.AdmobLoader;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * What AdmobManager.loadSP reports: onAdLoadingStart, then onLoadedAd or onFailToLoadAd; after
 * InterstitialAdLoaderSP.fullScreenCallBack shows the ad, onCloseAd when it is dismissed.
 */
public interface AdmobInterstitialLoadListener {
    void onAdLoadingStart();

    void onLoadedAd(InterstitialAd interstitialAd);

    void onFailToLoadAd();

    void onCloseAd();
}
