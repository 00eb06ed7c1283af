/*
 * Reads the DNS server addresses of the device's current default network from ConnectivityManager
 * and returns them as text.
 */
package ixveto.com.socksip.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.List;

/**
 * DNS servers of the active network.
 */
public class DnsServersDetector {

    private Context ctx;

    public DnsServersDetector(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Empty when there is no active network or it has no DNS servers.
     */
    public String[] getServers() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network red = cm.getActiveNetwork();
        // Both a missing active network and one whose link properties are no longer available give
        // null here, and both end in the empty array.
        LinkProperties lp = red == null ? null : cm.getLinkProperties(red);
        if (lp == null) return new String[0];
        List<InetAddress> dns = lp.getDnsServers();
        String[] servers = new String[dns.size()];
        for (int i = 0; i < servers.length; i++)
            servers[i] = dns.get(i).getHostAddress();
        return servers;
    }
}
