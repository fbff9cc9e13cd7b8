package gama.vpn.tech.NewAdmobLoader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.helper.Logger;

/**
 * Preloads the before-connect interstitial with no listener and no timeout: the connect button
 * shows it later if isAdLoaded is set by then.
 */
public class NewAdmobInterstitialLoaderBC {
    private static InterstitialAd interstitialAd;
    public static boolean isAdLoaded = false;

    public static void loadAd(Context context, String adUnitId) {
        interstitialAd = null;
        isAdLoaded = false;
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                isAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Logger.log("BC interstitial failed to load: " + adError.getCode() + " " + adError.getMessage());
            }
        });
    }

    /**
     * Shows the held ad; onAdBcClosed runs when it is dismissed, after isAdLoaded is cleared.
     * Does nothing when no ad is held.
     */
    public static void showAd(Activity activity, OnAdClosedBcListener listener) {
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                interstitialAd = null;
                isAdLoaded = false;
                listener.onAdBcClosed();
            }
        });
        interstitialAd.show(activity);
    }

    /**
     * The same gates as the other loaders, with the before-connect unit id.
     */
    public static boolean canRunAdmobProcessBC(Context context) {
        return InterstitialSlot.canRun(context, GetAppSetting::getInterPreOne);
    }
}
