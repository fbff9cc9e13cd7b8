// Stand-in for the mobile ads SDK's InterstitialAd: there is no ad network, so a load answers "no
// fill" on the main looper, unless a test has called fillLoadsFor with the app; then it answers
// with an ad whose show() reports its dismissal on the main looper, or its failure to show when
// the activity is finishing or destroyed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    /** The SDK's code for a load the network had no ad for. */
    private static final int ERROR_CODE_NO_FILL = 3;
    /** The code this stand-in gives a show that has no live activity to show in. */
    private static final int ERROR_CODE_NOT_SHOWN = 1;
    /** Tied to one application object, so a new app (each Robolectric test) starts at no fill. */
    private static Context fillingApp;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    /** Test switch: loads made from this context's application get an ad. */
    public static void fillLoadsFor(Context context) {
        fillingApp = context.getApplicationContext();
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        boolean fill = context.getApplicationContext() == fillingApp;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                callback.onAdLoaded(new InterstitialAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fullScreenContentCallback == null) {
                return;
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(ERROR_CODE_NOT_SHOWN, "The activity is finishing."));
            } else {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
