/*
 * Drives the main screen CleanActivity and the ConnectedActivity and DisconnectedActivity it
 * opens, each test starting from launchToMain with the stub's defaults or a flagged IR caller.
 * Tests connect and disconnect through rltVpnButton and make the check or backend host fail to
 * force a new server. They then check the texts shown, the requests each host got, and the intents
 * sent to other apps through outside.
 */
package gama.vpn.tech.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlatia.org.R;

import gama.vpn.tech.Activity.CleanActivity;
import gama.vpn.tech.Activity.ConnectedActivity;
import gama.vpn.tech.Activity.DisconnectedActivity;
import gama.vpn.tech.NewHelper.NativeAdHelper;
import gama.vpn.tech.NewHelper.OwnAdsHelper;
import gama.vpn.tech.NewHelper.VpnConditionManagerNew;
import gama.vpn.tech.helper.ApplicationHelper;

import org.junit.Test;

import proxycore.ProxyCore;

/** End-to-end runs of the main screen and the screens it opens. */
public class MainScreenE2eTest extends E2eBase {
    @Test
    public void connectVerifiesLogsAndOpensConnectedActivity() throws Exception {
        launchToMain();
        click(R.id.rltVpnButton);
        // One step after the click the state text already reads connecting, before
        // ConnectedActivity opens.
        assertEquals(app.getString(R.string.state_connecting), text(R.id.txtState));
        until(() -> onTop(ConnectedActivity.class));
        assertTrue(VpnConditionManagerNew.isConnected() && ProxyCore.isRunning());
        // A passing connection check is made exactly once.
        assertEquals(1, got("check.example", "/generate_204").size());
        assertTrue(got("backend.example", "/api/SuccessServerLog").get(0).contains("\"ServerId\":\"12\""));
        click(R.id.img_exit);
        assertTrue(onTop(CleanActivity.class));
        // Leaving ConnectedActivity returns to the main screen, whose state now reads connected.
        assertEquals(app.getString(R.string.state_connected), text(R.id.txtState));
    }

    @Test
    public void failingCheckAsksForANewServerAndAFailingFailLogShowsItsDialog() throws Exception {
        launchToMain();
        stub.failHost("check.example", true);
        // With both hosts failing, three checks fail and the failure log cannot reach the backend,
        // so the retry dialog shows.
        stub.failHost("backend.example", true);
        click(R.id.rltVpnButton);
        until(() -> dialog() != null);
        assertNotNull(dialog().findViewById(R.id.txt_retry));
        assertEquals(3, got("check.example", "/generate_204").size());
        assertEquals(app.getString(R.string.state_get_new_server), text(R.id.txtState));
        stub.failHost("check.example", false);
        stub.failHost("backend.example", false);
        clickInDialog(R.id.txt_retry);
        until(() -> onTop(ConnectedActivity.class));
        // The stub records requests to a failing host too, so entry 0 is the failure log sent
        // during the outage and entry 1 the one sent after the retry.
        assertTrue(got("backend.example", "/api/FailedServer").get(1).contains("\"ServerId\":\"12\""));
        click(R.id.img_exit);
        // The new server the backend handed out replaces Germany #12.
        assertEquals("France #15", text(R.id.txtServer));
        assertTrue(VpnConditionManagerNew.isConnected());
    }

    @Test
    public void disconnectAsksFirstAndOpensDisconnectedActivity() throws Exception {
        launchToMain();
        connect();
        click(R.id.img_exit);
        click(R.id.rltVpnButton);
        // Answering no leaves the tunnel up and the main screen on top.
        clickInDialog(R.id.txt_no);
        runUntil(() -> false, 500);
        assertTrue(onTop(CleanActivity.class) && VpnConditionManagerNew.isConnected());
        click(R.id.rltVpnButton);
        clickInDialog(R.id.txt_yes);
        until(() -> onTop(DisconnectedActivity.class));
        assertFalse(VpnConditionManagerNew.isConnected() || ProxyCore.isRunning());
        assertEquals(app.getString(R.string.txt_disconnected_2), text(R.id.txt_connected_top));
        // For this caller the house-ad card is gone on DisconnectedActivity.
        assertEquals(View.GONE, top().findViewById(R.id.crdContainer).getVisibility());
        until(() -> text(R.id.txt_location).equals("Hesse,Frankfurt am Main"));
        // Either textual form of the loopback address is accepted.
        assertTrue(text(R.id.txt_ip).equals("127.0.0.1") || text(R.id.txt_ip).equals("0:0:0:0:0:0:0:1"));
        click(R.id.img_exit);
        assertEquals(app.getString(R.string.state_disconnected), text(R.id.txtState));
    }

    @Test
    public void connectedActivityShowsLookupSharesAndTheHouseAdForAFlaggedUser() throws Exception {
        // With an IR caller the lookup must report Tehran and a documentation-range IP, and the
        // house ad titled Example Notes must show.
        stub.callersFrom("IR");
        stub.setting("isAdServerAllowed", false);
        launchToMain();
        connect();
        until(() -> text(R.id.txt_location).equals("Tehran,Tehran"));
        assertEquals(app.getString(R.string.txt_status_on), text(R.id.txt_connected_top));
        assertEquals("192.0.2.44", text(R.id.txt_ip));
        assertEquals("Example Notes", text(R.id.txtTitle));
        // A resolver is registered for the ad's link, so an app can be found for that VIEW intent
        // before the card is clicked.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://notes.example/start")), browser);
        click(R.id.crdContainer);
        assertEquals("https://notes.example/start", lastOutside().getDataString());
        // Both share buttons must send a chooser wrapping an intent whose text is the app's share
        // string.
        for (int share : new int[]{R.id.lnl_directShare, R.id.lnl_playShare}) {
            click(share);
            assertEquals(Intent.ACTION_CHOOSER, lastOutside().getAction());
            assertEquals(ApplicationHelper.getShareUiString(app),
                    lastOutside().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        }
        click(R.id.img_exit);
        assertTrue(onTop(CleanActivity.class));
    }

    @Test
    public void mainScreenShareAndPrivacyAndOwnAdsOnlyForAFlaggedUser() throws Exception {
        launchToMain();
        click(R.id.img_share);
        assertEquals(ApplicationHelper.getShareUiString(app),
                lastOutside().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.privacyButton);
        assertEquals("https://docs.example/privacy-policy/privacy", lastOutside().getDataString());
        // An empty layout gets OwnAdsHelper's click handler, so the click can be tested on its
        // own.
        LinearLayout ownAd = new LinearLayout(top());
        OwnAdsHelper.setOnClickOwnAds(top(), ownAd);
        int started = outside.size();
        ownAd.performClick();
        step();
        // For an unflagged user the click starts nothing outside the app.
        assertEquals(started, outside.size());
        ApplicationHelper.setIsIranian(app, true);
        ownAd.performClick();
        step();
        // Once the user is flagged, the same click opens the store page for the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), lastOutside().getDataString());
    }

    @Test
    public void houseAdIsCachedForItsCacheTimeAndHiddenWithoutFlagAdOrActivity() throws Exception {
        launchToMain();
        until(() -> NativeAdHelper.getAdData(app) != null);
        SharedPreferences prefs = app.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
        assertEquals("Example Notes", NativeAdHelper.getAdData(app).getTitle());
        // The fetch time was saved within the last minute.
        assertTrue(System.currentTimeMillis() - prefs.getLong("ad_fetch_time", 0) < 60_000);
        NativeAdHelper.fetchAdData(app);
        runUntil(() -> false, 300);
        // The second fetch came inside the cache time, so the ad host still got only one request.
        assertEquals(1, got("ads.example", "/ad.json").size());
        stub.houseAd("isActive", false);
        // Moving the fetch time 31 minutes back puts it past the cache time, so the next fetch
        // asks again and gets the inactive ad.
        prefs.edit().putLong("ad_fetch_time", System.currentTimeMillis() - 31 * 60_000L).commit();
        NativeAdHelper.fetchAdData(app);
        until(() -> !NativeAdHelper.getAdData(app).isActive());

        top().startActivity(new Intent(app, ConnectedActivity.class));
        step();
        View card = top().findViewById(R.id.crdContainer);
        // The inactive ad leaves the card invisible, and binding again after flagging the user
        // keeps it that way.
        assertEquals(View.INVISIBLE, card.getVisibility());
        ApplicationHelper.setIsIranian(app, true);
        NativeAdHelper.bindNativeAd(top());
        assertEquals(View.INVISIBLE, card.getVisibility());
        stub.houseAd("isActive", true);
        // With cacheTime removed and the cache cleared, the third request's answer is not kept, so
        // getAdData returns null and the card stays invisible.
        stub.houseAd("cacheTime", null);
        prefs.edit().clear().commit();
        NativeAdHelper.fetchAdData(app);
        until(() -> got("ads.example", "/ad.json").size() == 3);
        // A further 300 ms lets the counted request's answer be handled before the check.
        runUntil(() -> false, 300);
        assertNull(NativeAdHelper.getAdData(app));
        NativeAdHelper.bindNativeAd(top());
        assertEquals(View.INVISIBLE, card.getVisibility());
    }
}
