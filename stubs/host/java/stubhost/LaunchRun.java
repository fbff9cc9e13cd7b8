/*
 * The run the launcher starts (see Launcher): MainApplication is created by Robolectric from the
 * manifest, AppRun sets up the startup provider and the stub server, then the launcher activity
 * CleanSplashActivity starts and the main looper runs until CleanActivity shows its server.
 */
package stubhost;

import android.widget.TextView;

import com.ixlatia.org.R;

import gama.vpn.tech.Activity.CleanActivity;
import gama.vpn.tech.Activity.CleanSplashActivity;

import org.junit.Test;

public class LaunchRun extends AppRun {
    @Test
    public void run() throws Exception {
        print = true;
        System.out.println("stub server on " + stub.address() + " for " + stub.hosts());
        launch(CleanSplashActivity.class);
        boolean reached = runUntil(() -> onTop(CleanActivity.class)
                && ((TextView) top().findViewById(R.id.txtServer)).getText().length() > 0, 60_000);
        System.out.println(reached
                ? "main screen shows server " + ((TextView) top().findViewById(R.id.txtServer)).getText()
                : "main screen not reached");
        if (!reached) System.out.println("outside " + outside + "\nrequests " + stub.requests());
        if (!reached) throw new AssertionError("CleanActivity did not show its server");
    }
}
