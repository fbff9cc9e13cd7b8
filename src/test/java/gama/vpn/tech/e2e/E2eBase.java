/*
 * Shared steps for the end-to-end tests on top of AppRun: each click acts on the top activity or
 * the showing dialog and then runs one step, so activities the app started or finished are applied
 * before the next check.
 */
package gama.vpn.tech.e2e;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixlatia.org.R;

import gama.vpn.tech.Activity.CleanActivity;
import gama.vpn.tech.Activity.CleanSplashActivity;
import gama.vpn.tech.Activity.ConnectedActivity;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubhost.AppRun;

/** Steps the end-to-end tests share; AppRun runs the app as Android would, stub server up. */
abstract class E2eBase extends AppRun {
    void until(BooleanSupplier done) throws InterruptedException {
        // Fails unless the condition holds within 30 s of real time, naming the top activity and
        // every request the stub logged.
        assertTrue("timed out on " + top() + " after " + stub.requests(), runUntil(done, 30_000));
    }

    void launchToMain() throws InterruptedException {
        launch(CleanSplashActivity.class);
        until(() -> onTop(CleanActivity.class) && !text(R.id.txtServer).isEmpty());
    }

    void connect() throws InterruptedException {
        click(R.id.rltVpnButton);
        until(() -> onTop(ConnectedActivity.class));
    }

    String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    void click(int id) {
        top().findViewById(id).performClick();
        step();
    }

    void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        step();
    }

    /** Bodies the stub got on host+path. */
    List<String> got(String host, String path) {
        // A request line counts when it starts with the host and a space and its third
        // space-separated token is the path; the body is whatever follows the path, trimmed.
        return stub.requests().stream().filter(r -> r.startsWith(host + " ") && r.split(" ")[2].equals(path))
                .map(r -> r.substring(r.indexOf(path) + path.length()).trim()).collect(Collectors.toList());
    }

    Intent lastOutside() {
        return outside.get(outside.size() - 1);
    }
}
