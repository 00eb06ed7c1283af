// Stand-in for com.google.ads.mediation.unity.UnityAdapter (AdMob's Unity Ads mediation adapter):
// the app only names its class for network extras.
package com.google.ads.mediation.unity;

public class UnityAdapter {
}
