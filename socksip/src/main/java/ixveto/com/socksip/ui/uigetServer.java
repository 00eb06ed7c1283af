/*
 * Fetches credentials for a free server and writes them into the shared configuration. As an
 * AlertInterface task, InBackground runs first: it needs non-empty values from both setHostCDN and
 * SetDNSKey, calls Lorvevel.getpassword with the key and parses the reply as a JSON array.
 * InForeground then either shows the error text in a toast or applies the array through
 * ConfigureServer. ConfigureServer also refreshes the settings screen and, while connected,
 * reschedules the expiry alarm.
 */
package ixveto.com.socksip.ui;

import android.content.Context;
import android.widget.Toast;

import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.receivers.ExpireAdmin;
import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.utils.AlarmConfig;
import ixveto.com.socksip.utils.AlertInterface;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.constants;

import org.json.JSONArray;
import org.json.JSONException;

import lorvevel.Lorvevel;

public class uigetServer implements AlertInterface {

    private String TAG="uiGet";
    private String key;
    private String errrosms;
    private boolean error=false;
    private JSONArray ja;
   private Context ctx;
    private String HostCDN="";
    private String DNSKEY="";
    private Long Expiration;
    /**
     * One-shot flag: when set, ConfigureServer skips reloading the settings fragment once and then
     * clears it.
     */
    public static boolean loadedFromHome=false;
    private String Location;

    public uigetServer(String k, Context c,Long ex,String loca)
    {
        key=k;
        ctx=c;
        Expiration=ex;
        Location=loca;
    }
    public  void setHostCDN(String cdnValue)
    {
        HostCDN=cdnValue;
    }
    public void SetDNSKey(String keyValue)
    {
        DNSKEY=keyValue;
    }
    /**
     * Sets error for an empty reply, for a reply beginning with SIGNAL7 (kept as the message) and
     * for a reply that is not a JSON array.
     */
    @Override
    public void InBackground() {
        if( !DNSKEY.isEmpty()  && !HostCDN.isEmpty() ) {
            String r = Lorvevel.getpassword(key);
            if (r.isEmpty()) {
                error = true;
                return;
            }
            if (r.startsWith("SIGNAL7")) {
                errrosms = r;
                error = true;
                return;
            }
            try {
                ja = new JSONArray(r);
            } catch (JSONException e) {
                error = true;
            }
        }else {
            errrosms="NOT SETTED A AND B";
            error = true;
        }


    }

    @Override
    public void InForeground() {


        if(error)
        {
            Toast t=Toast.makeText(ctx,errrosms,Toast.LENGTH_LONG);
            t.show();
        }else {
            // Index 0 holds the server and index 1 the password. A failure here is shown as a toast.
            try{
                ConfigureServer(ja.getString(0),ja.getString(1));
                Toast t=Toast.makeText(ctx,"Server added, Thankyou for support " ,Toast.LENGTH_LONG);
                t.show();
            }catch (Exception ex)
            {
                Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        }


    }

    /**
     * Keeps the port of the current Fserver and swaps in the new host: old:443 with server new
     * gives new:443, and a value without a colon gets port 80.
     */
    private void ConfigureServer(String server,String password) {
        String[] sv = Configstatics.configSocksIP.serSocksIP.Fserver.split(":");
        if(sv.length>=2)
        {
            Configstatics.configSocksIP.serSocksIP.Fserver=server+":"+sv[1];
        }else {
            Configstatics.configSocksIP.serSocksIP.Fserver=server+":"+80;
        }
        Configstatics.configSocksIP.serSocksIP.Protocol=DataProxy.Protocol;
        Configstatics.configSocksIP.serSocksIP.CDNTargetADDR=HostCDN;
        Configstatics.configSocksIP.serSocksIP.expiration=Expiration;
        Configstatics.configSocksIP.serSocksIP.Location=Location;
        Configstatics.configSocksIP.serSocksIP.FpubKey=DNSKEY;
        Configstatics.configSocksIP.serSocksIP.FTunnelDomain="ns"+HostCDN;

        String pass =  Lorvevel.es(password,0L);

        Configstatics.configSocksIP.serSocksIP.Fpassword=pass;
        if(!loadedFromHome) {
            MainActivity.sAdmFragmet.reloadSettings();
        }
        loadedFromHome=false;

        // The Expiration field itself is reduced, in seconds, before the alarm is set in
        // milliseconds: 10,000 becomes 8,200 and then 8,200,000 ms. The config keeps the
        // unadjusted value. Any alarm with the same request code is cleared first, so only one
        // remains.
        if (socksipService.Connected) {
            //30 minutes before
            Expiration = Expiration-(30*60);
            AlarmConfig cf=new AlarmConfig(ctx, ExpireAdmin.CookieName);
            cf.ClearAlarmByRequest(constants.REQUEST_ALARM_FREE);
            cf.setAlarm(AlarmConfig.EXPIRE_FREE_SERVER,constants.REQUEST_ALARM_FREE,Expiration*1000);

        }
    }
}
