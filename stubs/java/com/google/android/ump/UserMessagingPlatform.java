// Stand-in for the consent SDK's UserMessagingPlatform: no consent form is ever required here, so
// the form flow ends on the main looper without an error, unless a test has called failFormsFor
// with the app; then every form fails to load, as one would with its host unreachable.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    /** Tied to one application object, so a new app (each Robolectric test) starts with working forms. */
    private static Context failingApp;

    private UserMessagingPlatform() {
    }

    /** Test switch: forms shown in this context's application fail to load. */
    public static void failFormsFor(Context context) {
        failingApp = context.getApplicationContext();
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (activity.getApplicationContext() == failingApp) {
            // A failing load answers after a short wait, as one that tries its host would.
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    listener.onConsentFormDismissed(new FormError(1, "The form could not be loaded.")), 100);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
