// Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads SDK). The
// mediation extras have no network to go to here, so they are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    private AdRequest() {}

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
