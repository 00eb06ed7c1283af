// Stand-in for com.unity3d.ads.metadata.MetaData (Unity Ads SDK): no Unity Ads network is
// reachable here, so the values are not kept.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {

    public MetaData(Context context) {}

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {}
}
