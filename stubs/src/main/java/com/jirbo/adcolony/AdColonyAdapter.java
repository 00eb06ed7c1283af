// Stand-in for com.jirbo.adcolony.AdColonyAdapter (AdMob's older AdColony adapter): the app only
// names its class for network extras.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
