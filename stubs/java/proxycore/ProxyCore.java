/*
 * Stand-in for the native proxy core (an engine this machine lacks). start takes the whole config
 * as JSON text and runs only when it parses as a JSON object with a non-empty "outbounds" array;
 * a start replaces whatever ran before. stop ends it, and isRunning tells whether it runs.
 */
package proxycore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class ProxyCore {
    private static boolean running;

    public static synchronized void start(String config) {
        running = false;
        try {
            JsonElement outbounds = JsonParser.parseString(config).getAsJsonObject().get("outbounds");
            running = outbounds instanceof JsonArray && outbounds.getAsJsonArray().size() > 0;
        } catch (RuntimeException e) {
            // Text that is not a JSON object leaves the core stopped.
        }
    }

    public static synchronized void stop() {
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }
}
