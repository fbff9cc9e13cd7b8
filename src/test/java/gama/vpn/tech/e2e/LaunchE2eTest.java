/*
 * Drives CleanSplashActivity and SplashActivity from a launcher start to the main screen or to a
 * blocking dialog. Per test, the stub server is set to fail or silence hosts, answer as another
 * country, change settings or mark an ad server down. Each test then checks the screen on top, the
 * values ModelSaver and the helpers kept, and how many requests each host got.
 */
package gama.vpn.tech.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixlatia.org.R;
import com.ixlatia.org.util.MmkvManager;
import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;

import gama.vpn.tech.Activity.CleanActivity;
import gama.vpn.tech.Activity.CleanSplashActivity;
import gama.vpn.tech.Activity.SplashActivity;
import gama.vpn.tech.Application.MainApplication;
import gama.vpn.tech.GeneralAppApi.GetServerDTO;
import gama.vpn.tech.NewAdmobLoader.NewAdmobInterstitialLoaderSP;
import gama.vpn.tech.NewHelper.VpnConditionManagerNew;
import gama.vpn.tech.helper.ApplicationHelper;
import gama.vpn.tech.helper.ConnectToServerChecker;
import gama.vpn.tech.helper.ModelSaver;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;

/** End-to-end runs of the launch screens. */
public class LaunchE2eTest extends E2eBase {
    @Test
    public void launchTakesTheFirstAnsweringMirrorAndShowsItsServer() throws Exception {
        // Only the primary host fails, so the settings must come from a backup, and the primary is
        // asked just once.
        stub.failHost("primary.example", true);
        launchToMain();
        assertEquals("Germany #12", text(R.id.txtServer));
        assertEquals(R.drawable.flag_germany,
                shadowOf(((ImageView) top().findViewById(R.id.imgFlag)).getDrawable()).getCreatedFromResId());
        assertEquals(1, got("primary.example", "/api/getgeneralapp/gama/Example_Net_GmbH/").size());
        assertEquals("a7", ModelSaver.getAdServer(app).getId());
        assertEquals(3, ModelSaver.getAppSetting(app).getRetryNumber());
        assertTrue(CleanSplashActivity.consentInformation.canRequestAds());
        assertTrue(NewAdmobInterstitialLoaderSP.canRunAdmobProcessSP(app));
        assertTrue(MainApplication.isUserPresent);
        assertFalse(ApplicationHelper.getIsIranian(app));
        assertEquals(app.getString(R.string.state_disconnected), text(R.id.txtState));
    }

    @Test
    public void allMirrorsFailingRetriesThenShowsTheNetworkErrorDialog() throws Exception {
        for (String host : new String[]{"primary.example", "backup-one.example", "backup-two.example"}) {
            stub.failHost(host, true);
        }
        launch(CleanSplashActivity.class);
        until(() -> dialog() != null);
        assertNotNull(dialog().findViewById(R.id.txt_retry));
        // By the time the retry dialog shows, the last backup has been asked twice; un-failing
        // only that host is enough for the retry button to reach the main screen.
        assertEquals(2, got("backup-two.example", "/api/getgeneralapp/gama/Example_Net_GmbH/").size());
        stub.failHost("backup-two.example", false);
        clickInDialog(R.id.txt_retry);
        until(() -> onTop(CleanActivity.class));
    }

    @Test
    public void aForcedUpdateStopsAtTheUpdateDialog() throws Exception {
        // A store version of 9 is above the app's version code of 8, and with the update forced
        // the run must stay at the dialog.
        stub.setting("storeVersion", "9");
        stub.setting("isUpdateForce", true);
        launch(CleanSplashActivity.class);
        until(() -> dialog() != null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Update"));
        // Runs the looper for 1.5 s of real time, about 7.5 s of looper time, to show that the
        // splash never moves on behind the dialog.
        runUntil(() -> false, 1500);
        assertTrue(onTop(CleanSplashActivity.class));
    }

    @Test
    public void anotherAppsVpnIsTakenOverWithTheKillSwitch() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected VPN network is how another app's running VPN appears to the app when the
        // splash starts.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        launch(CleanSplashActivity.class);
        until(() -> dialog() != null);
        clickInDialog(R.id.txt_disconnect);
        until(VpnConditionManagerNew::isConnected);
        // Both sides are parsed before comparing, so key order and spacing in the saved config do
        // not matter.
        assertEquals(JsonParser.parseString(VpnConditionManagerNew.getKillSwitchJsonConfig()),
                JsonParser.parseString(new Gson().toJson(MmkvManager.INSTANCE.decodeSelectedServer().getFullConfig())));
        // Our tunnel took the VPN slot: the system ends the other app's VPN.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, null);
        until(() -> onTop(CleanActivity.class) && !text(R.id.txtServer).isEmpty());
        assertFalse(VpnConditionManagerNew.isConnected());
    }

    @Test
    public void flaggedUserGetsAVerifiedAdServerAndAReplacementWhenTheCheckFails() throws Exception {
        // An IR caller makes the user flagged, and a failing check host makes the first ad server,
        // a7, fail its check.
        stub.callersFrom("IR");
        stub.failHost("check.example", true);
        launch(CleanSplashActivity.class);
        until(() -> !got("primary.example", "/api/FailedServer").isEmpty());
        // Three connectivity checks fail before the failure log for a7 is sent.
        assertEquals(3, got("check.example", "/generate_204").size());
        assertTrue(got("primary.example", "/api/FailedServer").get(0).contains("\"ServerId\":\"a7\""));
        stub.failHost("check.example", false);
        until(() -> onTop(CleanActivity.class));
        assertTrue(ApplicationHelper.getIsIranian(app));
        // Both a running tunnel and the ad-server flag are expected, yet the state text still
        // reads disconnected.
        assertTrue(VpnConditionManagerNew.isConnected() && ConnectToServerChecker.isConnectedToAdServer);
        // The replacement ad server a9 passes the check, and its success log carries the flagged
        // caller's location.
        assertTrue(got("backend.example", "/api/SuccessServerLog").get(0).contains("\"ServerId\":\"a9\""));
        assertTrue(got("backend.example", "/api/SuccessServerLog").get(0).contains("\"country\":\"Tehran,Tehran\""));
        assertEquals(app.getString(R.string.state_disconnected), text(R.id.txtState));
    }

    @Test
    public void aFailedLookupOrConsentFormGoesOnOnceToTheMainScreen() throws Exception {
        // A ZZ caller makes the lookup fail and the consent forms are made to fail too; with the
        // splash turned off, each launcher start must still reach the main screen.
        stub.callersFrom("ZZ");
        stub.setting("isSplashActive", false);
        UserMessagingPlatform.failFormsFor(app);
        for (Class<? extends Activity> splash : Arrays.asList(CleanSplashActivity.class, SplashActivity.class)) {
            launch(splash);
            until(() -> onTop(CleanActivity.class));
            runUntil(() -> false, 1500);
        }
        // Two main screens over two launches means exactly one per launch, even after the extra
        // 1.5 s wait.
        assertEquals(2, stack.stream().filter(c -> c.get() instanceof CleanActivity).count());
        // Each host is asked once, and with the ZZ caller the name segment of both settings paths
        // is null.
        assertEquals(1, got("primary.example", "/api/getgeneralapp/gama/null/").size());
        assertEquals(1, got("backend.example", "/api/getgeneralapp/app/null/").size());
    }

    @Test
    public void splashActivityAsksABackendThatNeverAnswersAgain() throws Exception {
        // The backend gives no answer, so SplashActivity learns of the failure only through its
        // request time-out.
        stub.silenceHost("backend.example", true);
        launch(SplashActivity.class);
        // Before any settings arrive, the first request still times out (after 10 s) and is retried.
        until(() -> got("backend.example", "/api/getgeneralapp/app/Example_Net_GmbH/").size() == 2);
        stub.silenceHost("backend.example", false);
        until(() -> onTop(CleanActivity.class));
    }

    @Test
    public void splashActivityReconnectsAFlaggedUserToTheAdServerTheBackendGivesNext() throws Exception {
        stub.callersFrom("IR");
        stub.failHost("check.example", true);
        // A null prepare result makes the VPN permission count as already granted, so no consent
        // screen comes up.
        ShadowVpnService.setPrepareResult(null);
        launch(SplashActivity.class);
        // Kept here because the splash leaves the stack once it finishes, while its flag is still
        // read at the end.
        SplashActivity splash = (SplashActivity) top();
        until(VpnConditionManager::isConnected);
        // Marking a7 down must move the flagged user's tunnel to the next ad server the backend
        // gives, ad2.vpn.example, after a second settings request.
        stub.markDown("a7");
        until(() -> new Gson().toJson(MmkvManager.INSTANCE.decodeSelectedServer().getFullConfig()).contains("ad2.vpn.example"));
        assertEquals(2, stub.requests().stream().filter(r -> r.contains("/api/getgeneralapp/app/")).count());
        // The check passes on the new server (or the splash time-out ends the checking first).
        stub.failHost("check.example", false);
        until(() -> splash.isCheckConnectionProcessFinished);
    }

    @Test
    public void serverNotFoundRestartRunsSplashActivityToTheMainScreen() throws Exception {
        stub.callersFrom("IR");
        launchToMain();
        // A saved server with an empty config makes the connect button open the restart dialog
        // instead of connecting.
        ModelSaver.saveServer(app, new Gson().fromJson("{\"id\":\"12\",\"location\":\"Germany\",\"config\":\"\"}", GetServerDTO.class));
        click(R.id.rltVpnButton);
        until(() -> dialog() != null);
        clickInDialog(R.id.txt_restart_app);
        // clickInDialog already ran a step, which launched the restarted SplashActivity.
        assertTrue(onTop(SplashActivity.class));
        until(() -> onTop(CleanActivity.class));
        // The flagged caller's settings request carries Example_Telecom_Co in place of
        // Example_Net_GmbH.
        assertEquals(1, got("backend.example", "/api/getgeneralapp/app/Example_Telecom_Co/").size());
        assertFalse(ModelSaver.getServer(app).getConfig().isEmpty());
        assertEquals("Germany #12", text(R.id.txtServer));
        // The finished main screen no longer hears the splash's ad-server tunnel.
        runUntil(() -> false, 1500);
        assertTrue(onTop(CleanActivity.class));
        // No success log names server 12, so nothing reported a connection to that server after
        // the restart.
        assertTrue(got("backend.example", "/api/SuccessServerLog").stream().noneMatch(b -> b.contains("\"ServerId\":\"12\"")));
    }
}
