/*
 * The start command's entry point (README): runs the app under Robolectric as Android would, with
 * the stub server up, and prints each screen it reaches with the texts it shows (and any dialog)
 * until the main screen shows its server. It runs LaunchRun, the run itself, with JUnit's runner,
 * which is how Robolectric sets up an Android process. Not a test.
 */
package stubhost;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Launcher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("run failed: " + failure.getTrace());
        }
        // Volley's dispatcher threads never end by themselves.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
