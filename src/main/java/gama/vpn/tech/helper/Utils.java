/*
 * Opens the system share sheet with the app's web store link as its text, and opens the app's
 * store page, trying a market link first.
 */
package gama.vpn.tech.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ApplicationHelper.getShareUiString(activity));
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Opens the app's store page in a store app, or the web page when no app takes market links.
     */
    public static void OpenApplicationPageInPlaystore(Context context) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles market
            // links, and that exception triggers the web fallback below.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationHelper.getShareUiString(context))));
        }
    }
}
