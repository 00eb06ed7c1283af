// Stand-in for com.google.ads.mediation.ironsource.IronSourceAdapter (AdMob's ironSource
// mediation adapter): the app only names its class for network extras.
package com.google.ads.mediation.ironsource;

public class IronSourceAdapter {
}
