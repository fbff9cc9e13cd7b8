/*
 * Sends messages to logcat at error priority under one fixed tag.
 */
package gama.vpn.tech.helper;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.e("log", message);
    }
}
