package gama.vpn.tech.Application;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import gama.vpn.tech.Activity.ParentActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void isUserPresentFollowsTheProcessToTheBackgroundAndBack() throws Exception {
        MainApplication.isUserPresent = false;
        // Robolectric creates no manifest providers; on a phone this one runs at process start.
        // The startup singleton is cleared first, as it would hold an earlier test's Application.
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        Robolectric.setupContentProvider(InitializationProvider.class);

        ActivityController<ParentActivity> screen = Robolectric.buildActivity(ParentActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(MainApplication.isUserPresent);

        screen.pause().stop();
        // The process counts as stopped 700 ms after its last activity stops.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MainApplication.isUserPresent);

        screen.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(MainApplication.isUserPresent);

        screen.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
