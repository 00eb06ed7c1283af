// Stand-in for com.google.android.ump.ConsentForm (Google's consent SDK, UMP). The stand-in never
// loads one.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener dismissedListener);
}
