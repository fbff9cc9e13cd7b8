/*
 * Keeps one AdMob interstitial per slot and reports its load through a listener. loadAd clears the
 * slot, posts a main-thread timeout and starts the load; the timeout and both load callbacks share
 * isAdmobProcessFinished, and whichever runs first sets it so the rest stay silent. A loaded ad
 * gets a full-screen callback that forwards close and show-failure to the listener, and showAd
 * displays it. canRun is the shared gate checked before loading.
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

import java.util.function.Function;

/**
 * One interstitial slot of NewAdmobInterstitialLoaderAC or AD, held one at a time like
 * NewAdmobInterstitialLoaderSP: each loadAd call replaces the previous call's listener, ad and
 * timeout, and of load success, load failure and timeout only the first is reported.
 */
class InterstitialSlot {
    private final String name;
    private InterstitialAd interstitialAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The latest loadAd's listener; the callbacks read this field rather than their argument, so a
     * later loadAd redirects them.
     */
    private NewAdmobInterstitialListener listener;
    private Runnable timeoutRunnable;
    private boolean isAdmobProcessFinished = false;

    InterstitialSlot(String name) {
        this.name = name;
    }

    void loadAd(Context context, String adUnitId, NewAdmobInterstitialListener listener) {
        // The splash timeout setting is in seconds.
        int timeoutDuration = ModelSaver.getAppSetting(context).getSplashTimeOut() * 1000;
        // Clearing the flag and the held ad first means showAd does nothing until this load
        // succeeds.
        isAdmobProcessFinished = false;
        this.listener = listener;
        interstitialAd = null;
        // Cancels the previous load's timeout so it cannot fire onTimeOut into this load.
        handler.removeCallbacks(timeoutRunnable);

        if (listener != null) {
            listener.onLoadingStart();
        }

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // With a null listener the flag stays unset, so a later onAdLoaded can still store
                // the ad; otherwise clearing interstitialAd and setting the flag keep a late ad
                // from being stored or shown.
                if (InterstitialSlot.this.listener != null && !isAdmobProcessFinished) {
                    isAdmobProcessFinished = true;
                    interstitialAd = null;
                    InterstitialSlot.this.listener.onTimeOut();
                }
            }
        };
        // Posted before the load starts, so a load that never calls back still ends in onTimeOut.
        handler.postDelayed(timeoutRunnable, timeoutDuration);
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                if (!isAdmobProcessFinished) {
                    isAdmobProcessFinished = true;
                    handler.removeCallbacks(timeoutRunnable);
                    interstitialAd = ad;
                    // The show callback is attached at load time and reads the listener field when
                    // it fires, so closes go to whichever listener the latest loadAd set.
                    setFullScreenContentCallback();
                    if (InterstitialSlot.this.listener != null) {
                        InterstitialSlot.this.listener.onLoaded();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                if (!isAdmobProcessFinished) {
                    isAdmobProcessFinished = true;
                    handler.removeCallbacks(timeoutRunnable);
                    interstitialAd = null;
                    Logger.log(name + " interstitial failed to load: " + adError.getCode() + " " + adError.getMessage());
                    if (InterstitialSlot.this.listener != null) {
                        InterstitialSlot.this.listener.onFailedToLoad(adError);
                    }
                }
            }
        });
    }

    private void setFullScreenContentCallback() {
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
    void showAd(Activity activity) {
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * True only when consent allows ad requests, settings exist, AdMob is on and the unit id that
     * unitId reads from the settings passes Validator.isValid.
     */
    static boolean canRun(Context context, Function<GetAppSetting, String> unitId) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        GetAppSetting appSetting = ModelSaver.getAppSetting(context);
        // A null setting returns false before isAdmobActive or unitId are touched, so unitId never
        // receives null.
        if (appSetting == null || !consentInformation.canRequestAds()) {
            return false;
        }
        // unitId picks the slot's id from the settings, e.g. GetAppSetting::getInterAC for the
        // after-connect loader.
        return appSetting.isAdmobActive() && Validator.isValid(unitId.apply(appSetting));
    }
}
