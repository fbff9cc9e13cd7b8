/*
 * The host's part of a run, for the launcher and the end-to-end tests: under Robolectric it does
 * what Android does around the app. It starts the stub server and routes the app's hosts to it,
 * sets up androidx.startup's InitializationProvider (so ProcessLifecycleOwner sees the process),
 * really launches the activities the app starts on a small back stack (pausing, stopping and
 * bringing back the ones below, destroying finished ones), keeps the intents meant for other apps,
 * and runs the main looper until a condition holds. Each test is a fresh process: teardown stops
 * the tunnel, closes every activity and ends the Volley threads.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import com.belvetec.ang.helper.VpnHelper.VpnConditionManager;

import gama.vpn.tech.Application.MainApplication;
import gama.vpn.tech.NewHelper.VpnConditionManagerNew;
import gama.vpn.tech.helper.ConnectToServerChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import proxycore.ProxyCore;

@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected static StubServer stub;
    protected Application app;
    /** The back stack, top last. */
    protected final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started for other apps (choosers, browser, store), in order. */
    protected final List<Intent> outside = new ArrayList<>();
    /** When set, each new screen, text or dialog is printed. */
    protected boolean print;
    private String shown = "";

    @Before
    public void startProcess() throws Exception {
        if (stub == null) {
            stub = StubServer.start(Paths.get(System.getProperty("stub.data", "stubs/host/data")));
        }
        System.setProperty("stub.server", stub.address());
        System.setProperty("stub.hosts", String.join(",", stub.hosts()));
        HostRouting.install();
        stub.reset();
        app = RuntimeEnvironment.getApplication();
        // A new process: no tunnel state or listeners, and androidx.startup runs its initializers
        // again for this Application (its singleton would otherwise keep the last test's).
        ConnectToServerChecker.isConnectedToNormalServer = false;
        ConnectToServerChecker.isConnectedToAdServer = false;
        VpnConditionManager.CURRENT_CONDITION = VpnConditionManager.CONDITION_DISCONNECTED;
        VpnConditionManager.setOnStatesChangeListener(null);
        VpnConditionManagerNew.CURRENT_CONDITION = VpnConditionManagerNew.CONDITION_DISCONNECTED;
        VpnConditionManagerNew.setOnStatesChangeListener(null);
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    @After
    public void endProcess() {
        if (ProxyCore.isRunning()) VpnConditionManagerNew.StopVpn(app);
        step();
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            Lifecycle.State s = state(c);
            if (s.isAtLeast(Lifecycle.State.RESUMED)) c.pause();
            if (s.isAtLeast(Lifecycle.State.STARTED)) c.stop();
            if (s != Lifecycle.State.DESTROYED) c.destroy();
        }
        // ProcessLifecycleOwner reports the process stopped after its 700 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The process ends, and its Volley threads with it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof NetworkDispatcher) ((NetworkDispatcher) t).quit();
            if (t instanceof CacheDispatcher) ((CacheDispatcher) t).quit();
        }
    }

    /** Launches an activity as the launcher would. */
    public void launch(Class<? extends Activity> activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activity);
        stack.add(Robolectric.buildActivity(activity, intent).setup());
        step();
        // Without the process start the app takes the user for gone, and some paths then exit.
        if (!MainApplication.isUserPresent) throw new IllegalStateException("ProcessLifecycleOwner saw no start");
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper (its clock about five times real time) until done or realMillis pass. */
    public boolean runUntil(BooleanSupplier done, long realMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + realMillis;
        while (true) {
            step();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public boolean onTop(Class<? extends Activity> activity) {
        return activity.isInstance(top());
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** The texts a view tree shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** One turn: runs what is due, launches what the app started and closes what it finished. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> activity = ownActivity(started);
            Intent consent = VpnService.prepare(app);
            if (activity == null && consent != null && consent.filterEquals(started) && top() != null) {
                // The system's VPN consent screen: the user allows this app's VPN.
                if (print) System.out.println("system: VPN consent granted");
                ShadowVpnService.setPrepareResult(null);
                shadowOf(top()).receiveResult(started, Activity.RESULT_OK, null);
                continue;
            }
            if (activity == null) {
                outside.add(started);
                continue;
            }
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && state(below).isAtLeast(Lifecycle.State.RESUMED)) below.pause();
            stack.add(Robolectric.buildActivity(activity, started).setup());
            if (below != null && state(below).isAtLeast(Lifecycle.State.STARTED)) below.stop();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (state(c).isAtLeast(Lifecycle.State.RESUMED)) c.pause();
            if (wasTop && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                if (!state(back).isAtLeast(Lifecycle.State.STARTED)) back.restart();
                back.resume();
            }
            if (state(c).isAtLeast(Lifecycle.State.STARTED)) c.stop();
            c.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (print) printScreen();
    }

    private void printScreen() {
        Activity top = top();
        Dialog d = dialog();
        String now = (top == null ? "(no screen)" : top.getClass().getSimpleName() + " " + texts(top.getWindow().getDecorView()))
                + (d == null ? "" : "\n    dialog " + texts(d.getWindow().getDecorView()));
        if (!now.equals(shown)) {
            shown = now;
            System.out.println("screen " + now);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> ownActivity(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Lifecycle.State state(ActivityController<? extends Activity> c) {
        return ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
    }
}
