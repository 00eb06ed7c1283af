// Stand-in for com.jirbo.adcolony.AdColonyBundleBuilder (AdMob's AdColony adapter): the network
// extras for AdColony, which nothing sets here.
package com.jirbo.adcolony;

import android.os.Bundle;

public class AdColonyBundleBuilder {

    public static Bundle build() {
        return new Bundle();
    }
}
