/*
 * Logs a server log reply, with a fixed prefix, through Logger.
 */
package gama.vpn.tech.helper;

import android.content.Context;

public class SendLogToBackend {
    public static void handleApiResponse(String response, Context context) {
        Logger.log("server log response: " + response);
    }
}
