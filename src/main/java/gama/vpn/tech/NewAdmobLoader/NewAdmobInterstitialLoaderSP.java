/*
 * Loads a single interstitial ad for the splash screen and races the load against a timeout taken
 * from the saved app settings, reporting to one listener. All state is static and shared across
 * calls: the ad, the listener, the pending timeout runnable and isAdmobProcessFinished. That flag
 * lets only the first of loaded, failed or timed out reach the listener. Callers check
 * canRunAdmobProcessSP, call loadAd, and call showAd after onLoaded; dismissal and show failure
 * come back through the same listener.
 */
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

public class NewAdmobInterstitialLoaderSP {
    private static InterstitialAd interstitialAd;
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static int TIMEOUT_DURATION ;
    private static NewAdmobInterstitialListener listener;
    private static Runnable timeoutRunnable;
    public static boolean isAdmobProcessFinished = false;

    // Method to load the ad
    public static void loadAd(Context context, String adUnitId, NewAdmobInterstitialListener listener) {
        // Settings hold the splash timeout in seconds, so 8 becomes 8000 ms. The settings are not
        // null-checked here, and canRunAdmobProcessSP returns false when they are missing.
        TIMEOUT_DURATION=ModelSaver.getAppSetting(context).getSplashTimeOut()*1000;
        isAdmobProcessFinished = false;
        // An earlier call's pending timeout would otherwise end this load.
        handler.removeCallbacks(timeoutRunnable);
        NewAdmobInterstitialLoaderSP.listener = listener;
        // Drops any ad from an earlier load, so showAd does nothing until this load succeeds.
        interstitialAd = null;

        if (listener != null) {
            listener.onLoadingStart();
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // Set the timeout
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // With no listener the timeout does nothing and leaves the flag unset, so a late
                // load is still accepted.
                if (NewAdmobInterstitialLoaderSP.listener != null && !isAdmobProcessFinished) {
                    NewAdmobInterstitialLoaderSP.listener.onTimeOut();
                    interstitialAd = null;
                    isAdmobProcessFinished = true;
                }
            }
        };

        // Runs on the main looper after the timeout (for example 8000 ms) unless a load result
        // cancels it first.
        handler.postDelayed(timeoutRunnable, TIMEOUT_DURATION);
        InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {

                // A result arriving after the timeout fired is dropped, so interstitialAd stays
                // null and showAd becomes a no-op.
                if (!isAdmobProcessFinished) {
                    isAdmobProcessFinished = true;
                    handler.removeCallbacks(timeoutRunnable);
                    interstitialAd = ad;
                    // The content callback is attached before onLoaded, so a show started from
                    // inside onLoaded already reports dismissal.
                    setFullScreenContentCallback();
                    if (NewAdmobInterstitialLoaderSP.listener != null) {
                        NewAdmobInterstitialLoaderSP.listener.onLoaded();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                if (!isAdmobProcessFinished) {
                    isAdmobProcessFinished = true;
                    interstitialAd = null;
                    handler.removeCallbacks(timeoutRunnable);
                    if (NewAdmobInterstitialLoaderSP.listener != null) {
                        NewAdmobInterstitialLoaderSP.listener.onFailedToLoad(adError);
                    }
                }
            }
        });
    }

    /**
     * Dismissal and a failure to show are passed to the listener.
     */
    private static void setFullScreenContentCallback() {
        Logger.log("setFullScreenContentCallback in AD");
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Reads the static listener when the event fires, so it reaches whichever listener
                // the latest loadAd set.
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
     * Does nothing, with no callback, when no ad is loaded or the activity is null, so callers
     * must not wait for onAdClosed in that case.
     */
    public static void showAd(Activity activity) {
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
        }
    }


    public static boolean canRunAdmobProcessSP(Context context) {

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        GetAppSetting appSetting= ModelSaver.getAppSetting(context);
        // Ad requests are refused when settings are missing or when the UMP consent state does not
        // allow requesting ads.
        if (appSetting == null || !consentInformation.canRequestAds()) {
            return false;
        }
        boolean isAdmobActive = appSetting.isAdmobActive();
        boolean isAdSplashActive = appSetting.isSplashActive();
        String adId = appSetting.getInterSP();
        // All three must hold: AdMob on, splash ad on, and a splash interstitial id that Validator
        // accepts.
        return isAdSplashActive && isAdmobActive && Validator.isValid(adId);
    }
}
