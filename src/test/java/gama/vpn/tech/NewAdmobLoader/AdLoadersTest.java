/*
 * Tests the interstitial loaders against app settings saved through ModelSaver. Time is driven by
 * idling the main looper, and each listener call is recorded in one list. Each loader's gate needs
 * consent, Admob switched on and a non-empty unit id. Without fill, a load ends only in failure.
 * With a zero splash timeout, the timeout is reported once and the late ad never shows. A filled
 * ad shows and reports its close, and a splash ad shown on a finishing activity reports a show
 * failure.
 */
package gama.vpn.tech.NewAdmobLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import gama.vpn.tech.AdmobLoader.AdmobInterstitialLoadListener;
import gama.vpn.tech.AdmobLoader.AdmobManager;
import gama.vpn.tech.AdmobLoader.InterstitialAdLoaderSP;
import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.helper.ModelSaver;

@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final List<String> events = new ArrayList<>();

    /**
     * Builds GetAppSetting from JSON so that only these fields are set, with one unit id used for
     * all four placements. For example, settings(0, true, "unit") saves splashTimeOut 0 with Admob
     * on.
     */
    private void settings(int splashTimeOut, boolean admob, String unit) {
        ModelSaver.saveAppSetting(app, new Gson().fromJson("{\"splashTimeOut\":" + splashTimeOut
                + ",\"isAdmobActive\":" + admob + ",\"isSplashActive\":true,\"interSP\":\"" + unit
                + "\",\"interAC\":\"" + unit + "\",\"interAD\":\"" + unit + "\",\"interPreOne\":\"" + unit + "\"}",
                GetAppSetting.class));
    }

    /**
     * Requests a consent info update with the under-age tag off and records whether the success or
     * the error callback ran.
     */
    private void grantConsent() {
        UserMessagingPlatform.getConsentInformation(app).requestConsentInfoUpdate(activity,
                new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build(),
                () -> events.add("consent"), error -> events.add("error"));
        // Idling for zero seconds runs the callbacks that are already due, so the event is
        // recorded before the caller checks.
        runFor(0);
    }

    private void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The AC, AD and SP loader calls share this recorder, so each test's list shows the callbacks
     * in the order they arrived.
     */
    private final NewAdmobInterstitialListener recorder = new NewAdmobInterstitialListener() {
        public void onLoadingStart() { events.add("start"); }
        public void onLoaded() { events.add("loaded"); }
        public void onFailedToLoad(LoadAdError e) { events.add("failed"); }
        public void onAdClosed() { events.add("closed"); }
        public void onTimeOut() { events.add("timeout"); }
        public void onAdFailedToShowFullScreenContent() { events.add("showFailed"); }
    };

    /** Loads with the AC or the AD loader, lets 10 s pass, then shows whatever it holds. */
    private void loadAndShow(boolean ac) {
        // Cleared per loader, so each pass of the AC-then-AD loops is asserted on its own events.
        events.clear();
        if (ac) NewAdmobInterstitialLoaderAC.loadAd(app, "unit", recorder);
        else NewAdmobInterstitialLoaderAD.loadAd(app, "unit", recorder);
        // Ten seconds of looper time lets the load finish, or its timeout fire, before showAd is
        // called.
        runFor(10);
        if (ac) NewAdmobInterstitialLoaderAC.showAd(activity);
        else NewAdmobInterstitialLoaderAD.showAd(activity);
        runFor(1);
    }

    @Test
    public void gatesNeedConsentAdmobOnAndAUnitId() {
        List<Predicate<Context>> gates = Arrays.asList(NewAdmobInterstitialLoaderAC::canRunAdmobProcessAC,
                NewAdmobInterstitialLoaderAD::canRunAdmobProcessAD, NewAdmobInterstitialLoaderBC::canRunAdmobProcessBC,
                NewAdmobInterstitialLoaderSP::canRunAdmobProcessSP);
        settings(5, true, "unit");
        // Before consent is granted, every gate refuses, even with Admob on and a unit id set.
        for (Predicate<Context> gate : gates) assertFalse(gate.test(app));
        grantConsent();
        assertEquals(Arrays.asList("consent"), events);
        for (Predicate<Context> gate : gates) assertTrue(gate.test(app));
        settings(5, false, "unit");
        // Turning Admob off closes every gate again, despite consent.
        for (Predicate<Context> gate : gates) assertFalse(gate.test(app));
        settings(5, true, "");
        // An empty unit id also closes every gate.
        for (Predicate<Context> gate : gates) assertFalse(gate.test(app));
    }

    @Test
    public void noFillEndsInOnlyAFailure() {
        settings(5, true, "unit");
        for (boolean ac : new boolean[]{true, false}) {
            loadAndShow(ac);
            // No ad was loaded, so showAd adds nothing after the failure.
            assertEquals(Arrays.asList("start", "failed"), events);
        }
    }

    @Test
    public void timeOutFirstIsReportedOnceAndTheLateAdIsDropped() {
        // With a timeout of 0 the timeout fires before the filled load completes. Neither loaded
        // nor closed follows, so the ad that arrives later is dropped.
        settings(0, true, "unit");
        // After this call, loads in these tests complete with an ad, while the no-fill test shows
        // them failing without it.
        InterstitialAd.fillLoadsFor(app);
        for (boolean ac : new boolean[]{true, false}) {
            loadAndShow(ac);
            assertEquals(Arrays.asList("start", "timeout"), events);
        }
    }

    @Test
    public void splashAdShownOnAFinishingActivityReportsItsFailure() {
        settings(5, true, "unit");
        InterstitialAd.fillLoadsFor(app);
        NewAdmobInterstitialLoaderSP.loadAd(app, "unit", recorder);
        runFor(1);
        // The activity is finished before showAd, so the full-screen show fails and the SP loader
        // reports showFailed after loaded.
        activity.finish();
        NewAdmobInterstitialLoaderSP.showAd(activity);
        runFor(1);
        assertEquals(Arrays.asList("start", "loaded", "showFailed"), events);
    }

    @Test
    public void filledAdIsShownAndItsCloseReported() {
        settings(5, true, "unit");
        InterstitialAd.fillLoadsFor(app);
        for (boolean ac : new boolean[]{true, false}) {
            loadAndShow(ac);
            assertEquals(Arrays.asList("start", "loaded", "closed"), events);
        }

        events.clear();
        // This path goes through AdmobManager, which hands the loaded ad to the listener. The test
        // attaches InterstitialAdLoaderSP's full-screen callback itself, so that the close reaches
        // onCloseAd.
        AdmobManager.loadSP(activity, new AdmobInterstitialLoadListener() {
            public void onAdLoadingStart() { events.add("start"); }
            public void onLoadedAd(InterstitialAd ad) {
                events.add("loaded");
                InterstitialAdLoaderSP.fullScreenCallBack(activity, ad);
            }
            public void onFailToLoadAd() { events.add("failed"); }
            public void onCloseAd() { events.add("closed"); }
        });
        runFor(1);
        assertEquals(Arrays.asList("start", "loaded", "closed"), events);

        // Consent is granted here because the BC gate refuses without it, as the gate test shows.
        grantConsent();
        events.clear();
        AdmobManager.preLoadForeign(app);
        runFor(1);
        assertTrue(NewAdmobInterstitialLoaderBC.isAdLoaded);
        NewAdmobInterstitialLoaderBC.showAd(activity, () -> events.add("bcClosed"));
        runFor(1);
        // Only the BC show callback is recorded, because the preload used no recording listener.
        assertEquals(Arrays.asList("bcClosed"), events);
        // Showing the ad uses it up, so isAdLoaded is false again.
        assertFalse(NewAdmobInterstitialLoaderBC.isAdLoaded);
    }
}
