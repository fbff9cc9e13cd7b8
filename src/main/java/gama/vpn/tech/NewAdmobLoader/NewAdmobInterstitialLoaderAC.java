package gama.vpn.tech.NewAdmobLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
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
 * Holds the after-connect interstitial, one at a time, like NewAdmobInterstitialLoaderSP: each loadAd call
 * replaces the previous call's listener, ad and timeout, and of load success, load failure and
 * timeout only the first is reported.
 */
public class NewAdmobInterstitialLoaderAC {
    private static InterstitialAd interstitialAd;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static NewAdmobInterstitialListener listener;
    private static Runnable timeoutRunnable;
    private static boolean isAdmobProcessFinished = false;

    public static void loadAd(Context context, String adUnitId, NewAdmobInterstitialListener listener) {
        // The splash timeout setting is in seconds.
        int timeoutDuration = ModelSaver.getAppSetting(context).getSplashTimeOut() * 1000;
        isAdmobProcessFinished = false;
        NewAdmobInterstitialLoaderAC.listener = listener;
        interstitialAd = null;
        handler.removeCallbacks(timeoutRunnable);

        if (listener != null) {
            listener.onLoadingStart();
        }

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (NewAdmobInterstitialLoaderAC.listener != null && !isAdmobProcessFinished) {
                    isAdmobProcessFinished = true;
                    interstitialAd = null;
                    NewAdmobInterstitialLoaderAC.listener.onTimeOut();
                }
            }
        };
        handler.postDelayed(timeoutRunnable, timeoutDuration);
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                if (!isAdmobProcessFinished) {
                    isAdmobProcessFinished = true;
                    handler.removeCallbacks(timeoutRunnable);
                    interstitialAd = ad;
                    setFullScreenContentCallback();
                    if (NewAdmobInterstitialLoaderAC.listener != null) {
                        NewAdmobInterstitialLoaderAC.listener.onLoaded();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                if (!isAdmobProcessFinished) {
                    isAdmobProcessFinished = true;
                    handler.removeCallbacks(timeoutRunnable);
                    interstitialAd = null;
                    Logger.log("AC interstitial failed to load: " + adError.getCode() + " " + adError.getMessage());
                    if (NewAdmobInterstitialLoaderAC.listener != null) {
                        NewAdmobInterstitialLoaderAC.listener.onFailedToLoad(adError);
                    }
                }
            }
        });
    }

    private static void setFullScreenContentCallback() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (listener != null) {
                    listener.onAdFailedToShowFullScreenContent();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    /**
     * Does nothing when no ad is held (after a failure or timeout) or when activity is null.
     */
    public static void showAd(Activity activity) {
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * True only when consent allows ad requests, settings exist, AdMob is on and the after-connect unit id
     * passes Validator.isValid.
     */
    public static boolean canRunAdmobProcessAC(Context context) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        GetAppSetting appSetting = ModelSaver.getAppSetting(context);
        if (appSetting == null || !consentInformation.canRequestAds()) {
            return false;
        }
        return appSetting.isAdmobActive() && Validator.isValid(appSetting.getInterAC());
    }
}
