package gama.vpn.tech.NewAdmobLoader;

import com.google.android.gms.ads.LoadAdError;

/**
 * What a NewAdmobInterstitialLoader reports for one loadAd call: onLoadingStart, then one of
 * onLoaded, onFailedToLoad or onTimeOut; after a shown ad, onAdClosed or
 * onAdFailedToShowFullScreenContent.
 */
public interface NewAdmobInterstitialListener {
    void onLoadingStart();

    void onLoaded();

    void onFailedToLoad(LoadAdError loadAdError);

    void onAdClosed();

    void onTimeOut();

    void onAdFailedToShowFullScreenContent();
}
