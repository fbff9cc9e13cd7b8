package gama.vpn.tech.NewAdmobLoader;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.helper.Logger;
import gama.vpn.tech.helper.ModelSaver;
import gama.vpn.tech.helper.Validator;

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
     * True only when consent allows ad requests, settings exist, AdMob is on and the
     * before-connect unit id passes Validator.isValid.
     */
    public static boolean canRunAdmobProcessBC(Context context) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        GetAppSetting appSetting = ModelSaver.getAppSetting(context);
        if (appSetting == null || !consentInformation.canRequestAds()) {
            return false;
        }
        return appSetting.isAdmobActive() && Validator.isValid(appSetting.getInterPreOne());
    }
}
