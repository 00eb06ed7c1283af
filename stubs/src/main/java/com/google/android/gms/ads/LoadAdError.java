// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK), with the zzb() that
// ui/AlertAds reads the "Message" of.
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    /**
     * The error as JSON: Code, Message and Domain.
     */
    public JSONObject zzb() {
        JSONObject json = new JSONObject();
        try {
            json.put("Code", code);
            json.put("Message", message);
            json.put("Domain", domain);
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return json;
    }

    @Override
    public String toString() {
        return zzb().toString();
    }
}
