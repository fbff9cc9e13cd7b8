/*
 * Shows a one-time rating prompt once the stored run count reaches three, and remembers in its own
 * preferences file that it asked.
 */
package gama.vpn.tech.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for a rating once, from the RUNS_BEFORE_RATE-th run on (ApplicationHelper's run count).
 */
public class RateDialogHelper {
    private static final int RUNS_BEFORE_RATE = 3;
    private static final String PREFS_NAME = "rate_dialog";
    private static final String IS_ASKED_KEY = "is_asked";

    public static void showRateDialogIfAllowed(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(IS_ASKED_KEY, false) || ApplicationHelper.getRunCount(activity) < RUNS_BEFORE_RATE) {
            return;
        }
        // The flag is saved before the dialog appears, so pressing Later or dismissing the dialog
        // still ends the asking. For example, a run count of 2 returns early, and 3 shows the
        // dialog.
        prefs.edit().putBoolean(IS_ASKED_KEY, true).apply();
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate", (dialog, which) -> Utils.OpenApplicationPageInPlaystore(activity))
                .setNegativeButton("Later", null)
                .show();
    }
}
