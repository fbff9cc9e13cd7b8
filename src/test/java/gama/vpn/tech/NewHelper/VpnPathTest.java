/*
 * Exercises the VPN start and stop path under Robolectric, listening to both VpnConditionManager
 * and VpnConditionManagerNew and recording their state callbacks in separate lists. A valid config
 * must connect each manager once even when started twice, and the stored selected server must keep
 * the full config unchanged. Stopping must disconnect both. A config with no outbound must move
 * from connecting to disconnected. disconnectOtherVpn must run a short tunnel, stop it, and only
 * later call back.
 */
package gama.vpn.tech.NewHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belvetec.ang.helper.VpnHelper.ConditionListener;
import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.ixlatia.org.util.MmkvManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import proxycore.ProxyCore;

@RunWith(RobolectricTestRunner.class)
public class VpnPathTest {
    /**
     * The config has one vmess outbound whose websocket path holds query and angle-bracket
     * characters, plus a null access log. The round-trip check below therefore shows that both the
     * special characters and the null survive storage.
     */
    private static final String CONFIG = "{\"log\":{\"loglevel\":\"warning\",\"access\":null},"
            + "\"outbounds\":[{\"protocol\":\"vmess\",\"settings\":{\"vnext\":[{\"address\":\"primary.example\","
            + "\"port\":443,\"users\":[{\"id\":\"b831381d-6324-4d53-ad4f-8cda48b30811\",\"alterId\":0}]}]},"
            + "\"streamSettings\":{\"network\":\"ws\",\"wsSettings\":{\"path\":\"/ws?ed=2048&a=<b>\"}}}]}";

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> oldEvents = new ArrayList<>();
    private final List<String> newEvents = new ArrayList<>();

    @Before
    public void startStoppedAndListen() {
        // The managers' state is static and outlives a test's Application, so every test starts
        // from a stopped core.
        VpnConditionManager.StopVpn(app);
        // The stop's callbacks are flushed before the listeners are set, so they never land in
        // this test's events.
        idle();
        VpnConditionManager.setOnStatesChangeListener(new ConditionListener() {
            public void onConnected() { oldEvents.add("connected"); }
            public void onDisConnected() { oldEvents.add("disconnected"); }
        });
        VpnConditionManagerNew.setOnStatesChangeListener(new ConditionListenerNew() {
            public void onConnected() { newEvents.add("connected"); }
            public void onConnecting() { newEvents.add("connecting"); }
            public void onDisconnected() { newEvents.add("disconnected"); }
        });
    }

    @Test
    public void validConfigConnectsBothManagersOnceKeepsItWholeAndStopDisconnects() {
        VpnConditionManagerNew.StartVpn(app, CONFIG, null);
        // Starting a second time while the first start is pending must not add a second connected
        // event to either list.
        VpnConditionManagerNew.StartVpn(app, CONFIG, null);
        idle();

        assertTrue(VpnConditionManager.isConnected());
        assertTrue(VpnConditionManagerNew.isConnected());
        assertEquals(Arrays.asList("connected"), oldEvents);
        assertEquals(Arrays.asList("connected"), newEvents);
        // serializeNulls keeps log.access as null in the tree, so the two trees are equal only if
        // the stored config kept that null field.
        assertEquals(JsonParser.parseString(CONFIG), new GsonBuilder().serializeNulls().create()
                .toJsonTree(MmkvManager.INSTANCE.decodeSelectedServer().getFullConfig()));

        VpnConditionManagerNew.StopVpn(app);
        idle();
        // The core process state is checked directly as well as through both managers.
        assertFalse(ProxyCore.isRunning());
        assertFalse(VpnConditionManager.isConnected());
        assertFalse(VpnConditionManagerNew.isConnected());
        assertEquals(Arrays.asList("connected", "disconnected"), oldEvents);
        assertEquals(Arrays.asList("connected", "disconnected"), newEvents);
    }

    @Test
    public void connectingThenConfigWithoutOutboundEndsDisconnected() {
        // The config has an inbound but an empty outbounds list, so the core cannot stay up.
        VpnConditionManagerNew.StartVpn(app, "{\"inbounds\":[{\"port\":10808}],\"outbounds\":[]}", null);
        // This forces the connecting state, so the connecting event is recorded before the start's
        // result arrives.
        VpnConditionManagerNew.emulateConnecting();
        idle();

        assertFalse(ProxyCore.isRunning());
        assertFalse(VpnConditionManagerNew.isConnected());
        assertEquals(Arrays.asList("connecting", "disconnected"), newEvents);
    }

    @Test
    public void connectingThenValidConfigEndsConnected() {
        VpnConditionManagerNew.StartVpn(app, CONFIG, null);
        VpnConditionManagerNew.emulateConnecting();
        // The manager is still not connected until the looper runs the queued start.
        assertFalse(VpnConditionManagerNew.isConnected());
        idle();

        assertTrue(VpnConditionManagerNew.isConnected());
        assertEquals(Arrays.asList("connecting", "connected"), newEvents);
    }

    @Test
    public void disconnectOtherVpnRunsTheKillSwitchTunnelThenStopsIt() {
        // A one-element array lets the lambda set a flag that the test can read afterwards.
        boolean[] told = new boolean[1];
        DisconnecHelper.disconnectOtherVpn(app, () -> told[0] = true);
        idle();
        assertTrue(ProxyCore.isRunning());
        assertTrue(VpnConditionManagerNew.isConnected());

        // After 2000 ms the tunnel is stopped but the callback has not run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(ProxyCore.isRunning());
        assertFalse(VpnConditionManagerNew.isConnected());
        assertFalse(told[0]);

        // After 3000 ms more, 5000 ms in all, the callback has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(told[0]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
