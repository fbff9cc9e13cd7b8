/*
 * Checks the generated view bindings under Robolectric. Each binding must inflate its layout in a
 * themed context and expose fields that point at the right views, with the expected parent or id.
 * A second test shows bind failing with a NullPointerException that names the missing view's
 * resource id. This happens both when a required child was removed and when only the root carries
 * that id.
 */
package com.ixlatia.org.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.ixlatia.org.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    /**
     * The app theme wraps the context so that theme attributes used in the layouts can resolve
     * during inflation.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void everyBindingInflatesItsLayoutAndHandsBackItsViews() {
        ActivityCleanMainBinding main = ActivityCleanMainBinding.inflate(inflater);
        // This proves that the connect button sits inside the VPN button container, so that the
        // binding did more than find some view with the right id.
        assertSame(main.btnConnection.getParent(), main.rltVpnButton);
        assertEquals(R.id.txtState, main.txtState.getId());
        ActivityCleanSpBinding sp = ActivityCleanSpBinding.inflate(inflater);
        assertSame(sp.getRoot(), sp.progressBar.getParent());
        ActivityConnectedGamaBinding connected = ActivityConnectedGamaBinding.inflate(inflater);
        assertSame(connected.getRoot(), connected.lnlSecondPage);
        assertEquals(R.id.txt_ip, connected.txtIp.getId());
        ActivityBypassListBinding bypass = ActivityBypassListBinding.inflate(inflater);
        assertEquals(R.id.switch_bypass_apps, bypass.switchBypassApps.getId());
        ActivityMainBinding drawer = ActivityMainBinding.inflate(inflater);
        assertSame(drawer.getRoot(), drawer.drawerLayout);
        assertEquals(R.id.fab, drawer.fab.getId());
        ActivityLogcatBinding logcat = ActivityLogcatBinding.inflate(inflater);
        assertSame(logcat.svLogcat, logcat.tvLogcat.getParent());
        // The none layout inflates to an empty root.
        assertTrue(ActivityNoneBinding.inflate(inflater).getRoot().getChildCount() == 0);
    }

    @Test
    public void bindOnARootWithoutARequiredViewNamesThatId() {
        ActivityCleanSpBinding sp = ActivityCleanSpBinding.inflate(inflater);
        ((ViewGroup) sp.getRoot()).removeView(sp.txtPercent);
        try {
            ActivityCleanSpBinding.bind(sp.getRoot());
            fail();
        } catch (NullPointerException e) {
            // The message carries the full resource name, including the package, of the view that
            // was not found.
            assertEquals("Missing required view with ID: com.ixlatia.org:id/txt_percent", e.getMessage());
        }
        // The root itself does not count as its own child.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setId(R.id.progressBar);
        try {
            ActivityCleanSpBinding.bind(root);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith("id/progressBar"));
        }
    }
}
