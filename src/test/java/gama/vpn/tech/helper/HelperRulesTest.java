/*
 * Checks helper rules on a plain Robolectric application, without AppRun or the stub server. The
 * rules cover ModelSaver storing the parts of a settings answer, when UpdateDialogHelper forces or
 * offers an update, and on which run RateDialogHelper asks for a rating. They also cover how
 * AdServerTimerHelper drops the ad-server tunnel after time in the background. The update and
 * retry rules are checked against the setting just saved through ModelSaver.
 */
package gama.vpn.tech.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import gama.vpn.tech.Activity.ParentActivity;
import gama.vpn.tech.GeneralAppApi.GetAppSetting;
import gama.vpn.tech.GeneralAppApi.GetGeneralAppDetails;
import gama.vpn.tech.NewHelper.VpnConditionManagerNew;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs directly on Robolectric, so each test uses the bare application with no stub server behind
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void modelSaverKeepsTheBackendAnswerAndIsNullWhenEmpty() {
        // A fresh application has nothing saved, so each getter returns null.
        assertNull(ModelSaver.getServer(app));
        assertNull(ModelSaver.getAppSetting(app));
        assertNull(ModelSaver.getAdServer(app));

        // The server config is itself JSON, escaped inside the answer, and must come back as the
        // same unescaped string.
        String answer = "{\"data\":{"
                + "\"serverDTO\":{\"id\":\"12\",\"location\":\"Germany\",\"config\":\"{\\\"outbounds\\\":[{\\\"protocol\\\":\\\"vmess\\\"}]}\"},"
                + "\"appSettingDTO\":{\"splashTimeOut\":5,\"retryNumber\":3,\"responseTimeout\":4000,\"isCheckIp\":true,"
                + "\"storeVersion\":\"9\",\"url\":\"http://check.example/ip\",\"interSP\":\"sp-unit\"},"
                + "\"serverAdDTO\":{\"id\":\"7\",\"location\":\"France\",\"config\":\"{}\"}}}";
        GetGeneralAppDetails.Data data = new Gson().fromJson(answer, GetGeneralAppDetails.class).getData();
        ModelSaver.saveServer(app, data.getServerDTO());
        ModelSaver.saveAppSetting(app, data.getAppSettingDTO());
        ModelSaver.saveAdServer(app, data.getServerAdDTO());

        assertEquals("Germany", ModelSaver.getServer(app).getLocation());
        assertEquals("{\"outbounds\":[{\"protocol\":\"vmess\"}]}", ModelSaver.getServer(app).getConfig());
        GetAppSetting setting = ModelSaver.getAppSetting(app);
        assertEquals(4000, setting.getResponseTimeout());
        assertTrue(setting.isCheckIp());
        assertEquals("sp-unit", setting.getInterSP());
        assertEquals("France", ModelSaver.getAdServer(app).getLocation());
        // ApplicationHelper reads the ids and the retry count from the models saved above.
        assertEquals("12", ApplicationHelper.getServerId(app));
        assertEquals("7", ApplicationHelper.getAdServerId(app));
        assertEquals(3, ApplicationHelper.getRetryNumber(app));
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersionAndForcedOnlyWhenSaidSo() {
        Activity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // The app's version code is 8.
        String[][] cases = {{"9", "true"}, {"9", "false"}, {"8", "true"}, {"8", "false"}, {"7", "true"}, {"7", "false"}};
        // Only version 9 with force set is a forced update, and only version 9 without force makes
        // showUpdateDialogIfAllowed show a dialog; versions 8 and 7 do neither.
        boolean[] forced = {true, false, false, false, false, false};
        boolean[] offered = {false, true, false, false, false, false};
        for (int i = 0; i < cases.length; i++) {
            saveSetting("{\"storeVersion\":\"" + cases[i][0] + "\",\"isUpdateForce\":" + cases[i][1] + "}");
            // Dialogs shown before the call are counted, so only a new one counts as offered.
            int shown = ShadowDialog.getShownDialogs().size();
            assertEquals(i + " forced", forced[i], UpdateDialogHelper.isNewUpdateAvailableAndForce(activity));
            UpdateDialogHelper.showUpdateDialogIfAllowed(activity);
            assertEquals(i + " offered", offered[i], ShadowDialog.getShownDialogs().size() > shown);
        }

        // Called directly, the dialog is not cancelable even though the last setting saved,
        // version 7, is not forced; its positive button opens the store page and the dialog stays
        // up.
        UpdateDialogHelper.showUpdateDialog(activity);
        AlertDialog forcedDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forcedDialog).isCancelable());
        forcedDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(forcedDialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateIsAskedOnceAfterAFewRuns() {
        Activity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        int asked = 0;
        for (int run = 1; run <= 5; run++) {
            // The run count is raised before each check, as a new run would do.
            ApplicationHelper.increaseRunCount(activity);
            int shown = ShadowDialog.getShownDialogs().size();
            RateDialogHelper.showRateDialogIfAllowed(activity);
            if (ShadowDialog.getShownDialogs().size() > shown) {
                // Of five runs, only the third shows the dialog.
                assertEquals("asked on run", 3, run);
                asked++;
            }
        }
        assertEquals(1, asked);
    }

    @Test
    public void adServerTunnelIsDroppedAfterTimeInTheBackgroundButNotAfterAQuickReturn() {
        // Starts a tunnel with a vmess config and marks it as the ad-server one.
        VpnConditionManagerNew.StartVpn(app, "{\"outbounds\":[{\"protocol\":\"vmess\"}]}", null);
        shadowOf(getMainLooper()).idle();
        assertTrue(VpnConditionManagerNew.isConnected());
        ConnectToServerChecker.isConnectedToAdServer = true;

        AdServerTimerHelper.beginTimerCount();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Ending the count after 2 s in the background cancels the drop, so 30 s later the tunnel
        // and the flag are still up.
        AdServerTimerHelper.endTimerCount();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(VpnConditionManagerNew.isConnected());
        assertTrue(ConnectToServerChecker.isConnectedToAdServer);

        AdServerTimerHelper.beginTimerCount();
        // Left running for 30 s, the count stops the tunnel and clears the ad-server flag.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(VpnConditionManagerNew.isConnected());
        assertFalse(ConnectToServerChecker.isConnectedToAdServer);
    }

    private void saveSetting(String json) {
        // Only the fields present in the JSON are set on the saved setting.
        ModelSaver.saveAppSetting(app, new Gson().fromJson(json, GetAppSetting.class));
    }
}
