/*
 * Holds one server entry shown in a server list and builds entries from string arrays.
 * createContactsList reads each array's eight fields in constructor order, parses index 4 into the
 * Long Expiration, and attaches the same AlertServers to every entry.
 */
package ixveto.com.socksip.utils;

import java.util.ArrayList;

import ixveto.com.socksip.ui.AlertServers;

public class modelServer {
    public String location;
    public String expiration;

    public String key;
    public String Flag;
    public Long Expiration;
    public String CDNhost;
    public String DNSKEY;
    public String Protocol;
    public modelServer(String location, String expiration,String key,String Flag,Long Expiration,String CDNHost,String DNSKEY,String Protocol ) {
        this.location = location;
        this.expiration = expiration;
        this.key=key;
        this.Flag=Flag;
        this.Expiration=Expiration;
        this.CDNhost=CDNHost;
        this.DNSKEY=DNSKEY;
        this.Protocol=Protocol;
    }

    public AlertServers alertServers;

    public void SetContext(AlertServers alertServers){
        this.alertServers=alertServers;
    }

    public static ArrayList<modelServer> createContactsList(ArrayList<String[]> serverss,AlertServers al) {
        ArrayList<modelServer> res = new ArrayList<modelServer>();
        for (int i = 0; i < serverss.size(); i++) {
            String server[] = serverss.get(i);
            // Each array needs at least eight elements. Index 4 must be a decimal long such as
            // "3600", or Long.valueOf throws NumberFormatException.
            modelServer newServer=new modelServer(server[0],  server[1], server[2], server[3], Long.valueOf(server[4]),server[5], server[6], server[7]);
            newServer.SetContext(al);
            res.add(newServer);
        }

        return res;
    }
}
