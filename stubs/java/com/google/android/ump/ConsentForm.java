// Stand-in for the consent SDK's ConsentForm: only the listener told when the form flow ends
// (a null error when it ended without one).
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
