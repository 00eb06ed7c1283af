// Stand-in for com.google.android.ump.UserMessagingPlatform (Google's consent SDK, UMP). Consent
// information updates at once, no consent is required and no form is available.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener, final OnConsentFormLoadFailureListener failureListener) {
        // Only the failure listener is ever called, unlike UMP, which loads a form that was set up
        // and can report success.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                failureListener.onConsentFormLoadFailure(new FormError("No available form."));
            }
        });
    }
}
