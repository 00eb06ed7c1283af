/*
 * Checks the tunnel settings on a background thread before connecting and, if they pass, starts
 * the matching service. onPreExecute shows a progress dialog. doInBackground validates the shared
 * Configstatics.configSocksIP.serSocksIP object for the chosen TypeTunnel, resolves host names and
 * writes the resolved forms back into that object. It reports the outcome only through the error
 * and message fields and always returns null. onPostExecute reads those fields on the UI thread:
 * on success it starts UDPRequest, DNSTunnel or socksipService, and on failure it shows a
 * server-choice dialog or posts the message through EventBus.
 */
package ixveto.com.socksip.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.R;
import ixveto.com.socksip.services.DNSTunnel;
import ixveto.com.socksip.services.UDPRequest;
import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.ui.uigetServer;

import org.greenrobot.eventbus.EventBus;

import lorvevel.Lorvevel;

/**
 * Created with the Activity that hosts its dialogs, toasts and services. As an AsyncTask it runs
 * once per instance, and its params are never read.
 */
public class CheckConn extends AsyncTask
{

    /**
     * Every failing path in doInBackground sets error to true and fills message before it returns.
     * onPostExecute, which AsyncTask runs on the UI thread after doInBackground ends, reads both
     * to decide what to show.
     */
    private boolean error = false;
    private String message;
    private Activity ctx;
    /**
     * Indeterminate dialog shown in onPreExecute and dismissed in onPostExecute, unless the
     * activity has been destroyed by then.
     */
    ProgressDialog cargando;


    public CheckConn(Activity con)
    {
        ctx = con;
    }
    /**
     * Returns the first IPv4 entry in array order, or null when there is none, for example when a
     * host resolves only to IPv6 addresses. Callers turn null into "Error IPV4 not found".
     */
    private InetAddress getIPV4(InetAddress [] inet)
    {

        for(InetAddress host : inet)
        {

            if(host instanceof Inet4Address)
                return host;
        }
        return null;
    }

    /**
     * Turns "host:port" into an address, or returns null for bad input. That covers more or fewer
     * than one colon, a non-numeric port, a port InetSocketAddress rejects, or a host name that
     * doesn't resolve.
     */
    private InetSocketAddress GetIP(String server)
    {
        try
        {
            String[] array = server.split(":");
            if(array.length != 2)
                return null;

            Pattern patron = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+");
            Matcher coincidencia = patron.matcher(array[0]);
            if (coincidencia.find() )
            {
                return new InetSocketAddress(array[0], Integer.valueOf(array[1]));

            }
            else
            {
                try
                {
                    InetAddress host = InetAddress.getByName(array[0]);
                    return new InetSocketAddress(host.getHostAddress(), Integer.valueOf(array[1]));
                }
                catch(UnknownHostException ex)
                {
                    return null;
                }

            }
        }
        catch (Exception ex)
        {

            return null;

        }
    }

    @Override
    protected void onPreExecute() {


        // Not cancelable, so the user can't dismiss it while the background check runs.
        cargando = new ProgressDialog(ctx,R.style.FileChooser);
        cargando.setIndeterminate(true);
        cargando.setCancelable(false);
        cargando.setTitle("Status");
        cargando.setMessage("Connecting...");
        cargando.show();

        super.onPreExecute();
    }

    /**
     * True when any argument is null or has length zero. A string of spaces counts as filled, and
     * a call with no arguments returns false.
     */
    private boolean StringsEmpty(String... strings)
    {
        for (String val : strings)
        {
            if(val == null)
            {
                return true;
            }
            if(val.isEmpty())
                return true;

        }
        return false;
    }
    /**
     * Only checks that a host has an IPv4 address and stores nothing, throwing an Exception whose
     * message the caller shows when it doesn't. With isServer true it checks SSHServerResolution,
     * and only when TypeSSHTransport is 1 to 3. Otherwise it checks SSHProxyServerResolution in
     * the "host:port" or "host:port@rest" form.
     */
    private void ResolveonlySSH(boolean isServer) throws Exception {
        int TypeSSH = Configstatics.configSocksIP.serSocksIP.TypeSSHTransport;
        if(isServer)
        {
            if((TypeSSH >=1 && TypeSSH<= 3))
            {
                String serveraddr = Configstatics.configSocksIP.serSocksIP.SSHServerResolution;
                String[] array = serveraddr.split(":");


                // getAllByName throws UnknownHostException for an unknown name, which leaves this
                // method like the explicit exceptions do.
                InetAddress[] inet = InetAddress.getAllByName(array[0]);
                InetAddress ip4 = getIPV4(inet);
                if(ip4 == null)
                    throw new Exception("Error IPV4 not found");
                String IP = ip4.getHostAddress();

                Log.e("SSH",array[0] +" -> "+IP);
            }
        }
        else
        {
            String [] arrayresp = Configstatics.configSocksIP.serSocksIP.SSHProxyServerResolution.split("@");
            if(arrayresp.length > 1)
            {

                String [] subarray = arrayresp[0].split(":");
                if(subarray.length < 2)
                {
                    throw new Exception("Format proxy error 1");
                }
                InetAddress[] inet = InetAddress.getAllByName(subarray[0]);
                InetAddress iproxy = getIPV4(inet);
                if(iproxy == null)
                    throw new Exception("Error IPV4 not found");
            }
            else
            {
                String serveraddr = Configstatics.configSocksIP.serSocksIP.SSHProxyServerResolution;
                String[] array = serveraddr.split(":");

                if(array.length < 2){
                    throw new Exception("Format proxy error 2 ");
                }

                InetAddress[] inet = InetAddress.getAllByName(array[0]);
                InetAddress iproxy = getIPV4(inet);
                if(iproxy == null)
                    throw new Exception("Error IPV4 not found");
                Log.e("SSH",array[0] +" -> "+iproxy.getHostAddress());

            }
        }

    }
    /**
     * Runs the checks in a fixed order: expiry, sniffer detection, then the branch for the tunnel
     * type. Each branch returns at the first failure, so message holds the first failure, apart
     * from the UDP range checks.
     */
    @Override
    protected Object doInBackground(Object[] params)
    {

        try {
            // Short pause before the checks; an interrupt is only printed and the check goes on.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try
        {
            // If checkExpire throws, the stored settings are replaced by a fresh SerSocksIP and
            // saved, so the configuration is reset and the exception text is shown.
            Configstatics.configSocksIP.checkExpire();
        }
        catch (Exception ex)
        {

            error = true;
            message = ex.getMessage();

            Configstatics.configSocksIP.serSocksIP = new SerSocksIP();
            Configstatics.configSocksIP.SaveSettings();
            return null;
        }
        // A new ProxyGo is created on every check and registered with Lorvevel before CheckSniffer
        // uses it.
        binario.ProxyGo = new ProxyGo(ctx);
        Lorvevel.setearinstancia(binario.ProxyGo);

        // When CheckSniffer returns true for the DeniAPks list, the check stops with a fixed
        // message and no tunnel starts.
        if(binario.ProxyGo.CheckSniffer(binario.ProxyGo.DeniAPks))
        {
            error = true;
            message = "Detect Sniffer please uninstall,Turn off your wifi and unroot your phone thanks";

            return null;
        }

        // For TypeTunnel 5 the UDPRequest service is started in onPostExecute, so this branch only
        // validates settings and always returns here.
        if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 5)
        {
            //UDP REQUEST
            if(Configstatics.configSocksIP.serSocksIP.UDPRequestType == 0 && !Configstatics.configSocksIP.serSocksIP.Protocol.contains("UDP R") )
            {
                error = true;
                message = "Error incompatible free server, change or use custom server UDP request";
                return null;
            }

            // UDPRequestType 1 needs server, username and password filled in, and a server written
            // as a bare IPv4 address with no port.
            if(Configstatics.configSocksIP.serSocksIP.UDPRequestType == 1)
            {
                String custserver = Configstatics.configSocksIP.serSocksIP.CustomServerUDP;
                String custuser = Configstatics.configSocksIP.serSocksIP.CustomUSernameUDP;
                String custpw = Configstatics.configSocksIP.serSocksIP.CustomPasswordUDP;
                if(StringsEmpty(custserver,custuser,custpw))
                {
                    error = true;
                    message = "Server,Username or password empty";
                    return null;
                }
                Pattern patron = Pattern.compile("^([1-2]?[0-9]{1,2}\\.){3}[1-2]?[0-9]{1,2}$", Pattern.MULTILINE);
                Matcher coincidencia = patron.matcher(custserver);
                if (!coincidencia.matches() )
                {
                    error = true;
                    message = "Error Invalid IP UDP REQUEST";

                    return null;
                }

            }
            // These range checks don't return, so each failing one overwrites message and the last
            // failure is the one reported. The port must be 1 to 65535, and Sender and Receiver 1
            // to 255.
            if(Configstatics.configSocksIP.serSocksIP.remotePortUDP <= 0 || Configstatics.configSocksIP.serSocksIP.remotePortUDP> 65535)
            {
                error = true;
                message = "Remote port invalid port > 0 and port <= 65535 ";
            }

            if(Configstatics.configSocksIP.serSocksIP.SenderC <= 0 || Configstatics.configSocksIP.serSocksIP.SenderC> 255)
            {
                error = true;
                message = "invalid Sender > 0 and Sender <= 255 value="+Configstatics.configSocksIP.serSocksIP.SenderC;
            }
            if(Configstatics.configSocksIP.serSocksIP.ReceiverC <= 0 || Configstatics.configSocksIP.serSocksIP.ReceiverC> 255)
            {
                error = true;
                message = "invalid Receiver > 0 and Receiver <= 255 value="+Configstatics.configSocksIP.serSocksIP.ReceiverC;
            }
            return null;
        }
        // For TypeTunnel 4 the resolver chosen by DNSResolver is validated first: 0 is plain UDP,
        // 1 is DoT, 2 is DoH, and any other value skips this step. Then the settings for DNSTType
        // 1 or 0 are checked.
        if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 4)
        {

            switch (Configstatics.configSocksIP.serSocksIP.DNSResolver)
            {

                case 0:

                    //UDP
                    if(Configstatics.configSocksIP.serSocksIP.DNSudp.isEmpty())
                    {
                        error = true;
                        message = "UDP DNS EMPTY please put DNS SERVER";
                        return null;
                    }

                    String[] arraydnsudp = Configstatics.configSocksIP.serSocksIP.DNSudp.split(":");
                    if(arraydnsudp.length < 2)
                    {
                        error = true;
                        message = "UDP bad format";
                        return null;
                    }
                    Pattern patron = Pattern.compile("^([1-2]?[0-9]{1,2}\\.){3}[1-2]?[0-9]{1,2}$", Pattern.MULTILINE);
                    Matcher coincidencia = patron.matcher(arraydnsudp[0]);
                    if (!coincidencia.matches() )
                    {
                        error = true;
                        message = "Error only IPV4 DNS server";
                        return null;
                    }


                break;
                case 1:
                    //DOT
                    if(Configstatics.configSocksIP.serSocksIP.DNSdot.isEmpty())
                    {
                        error = true;
                        message = "DoT DNS EMPTY please put DNS SERVER";
                        return null;
                    }
                    // For DoT the host may be a name: "dns.example:853" is resolved and stored in
                    // DNSdotR as "<address>:853", while DNSdot keeps the name. getByName's first
                    // address is not filtered to IPv4 here.
                    String[] arraydnsdot = Configstatics.configSocksIP.serSocksIP.DNSdot.split(":");
                    if(arraydnsdot.length < 2)
                    {
                        error = true;
                        message = "DoT bad format";
                        return null;
                    }

                    try
                    {
                        String IP = InetAddress.getByName(arraydnsdot[0]).getHostAddress();
                        Configstatics.configSocksIP.serSocksIP.DNSdotR = IP+":"+arraydnsdot[1];

                    }
                    catch (UnknownHostException ex)
                    {
                        error = true;
                        message = ex.getMessage();
                        return null;
                    }

                break;
                case 2:
                   // DoH

                    if(Configstatics.configSocksIP.serSocksIP.DNSdoh.isEmpty())
                    {
                        error = true;
                        message = "DoH DNS EMPTY please put DNS SERVER";
                        return null;
                    }
                    try
                    {
                        URL url = new URL(Configstatics.configSocksIP.serSocksIP.DNSdoh);
                        String port = "443";
                        if(url.getPort() != -1)
                            port = String.valueOf(url.getPort());
                        String IP = InetAddress.getByName(url.getHost()).getHostAddress();
                        Configstatics.configSocksIP.serSocksIP.DNSdohR = IP+":"+port;
                    }
                    catch (Exception ex)
                    {
                        error = true;
                        message = ex.getMessage();
                        return null;
                    }

                break;

            }

            // For DNSTType 1 with listening enabled, only a listen port is required and the key
            // and credential fields are not checked. Otherwise all four fields below must be
            // non-null and non-empty.
            if(Configstatics.configSocksIP.serSocksIP.DNSTType == 1)
            {
                if(Configstatics.configSocksIP.serSocksIP.enableListenDNSTT)
                {
                    if(Configstatics.configSocksIP.serSocksIP.listenPort.isEmpty())
                    {
                        error = true;
                        message = "If selected listen, please put listen port";
                        return null;
                    }

                    error = false;
                    return null;
                }

                if(StringsEmpty(
                        Configstatics.configSocksIP.serSocksIP.pubKey,
                        Configstatics.configSocksIP.serSocksIP.TunnelDomain,
                        Configstatics.configSocksIP.serSocksIP.DNSUsername,
                        Configstatics.configSocksIP.serSocksIP.DNSPassword
                        ))
                {
                    error = true;
                    message = "Error pubkey,tunneldomain,username or password empty";
                    return null;
                }

                error = false;
                return null;


            }
            if(Configstatics.configSocksIP.serSocksIP.DNSTType == 0)
            {
                //FREE COMBO
                if(StringsEmpty(
                        Configstatics.configSocksIP.serSocksIP.FTunnelDomain,
                        Configstatics.configSocksIP.serSocksIP.FpubKey
                ))
                {
                    error = true;
                    message = "You are using free type, please select a server updated";
                    return null;
                }
                // expiration is read as seconds since the epoch. Multiplying by 1000L gives the
                // milliseconds Date expects as a long, and the server counts as expired once the
                // current time is after it.
                Date split = new Date(Configstatics.configSocksIP.serSocksIP.expiration * 1000L);

                Date checkexp = new Date();
                if(checkexp.after(split))
                {
                    error = true;
                    message = "Free server expired please renew touching the crown";
                    return null;
                }

                error = false;
                return null;

            }

        }

        String alternativeServer,passwordTUN,serverHost,payload;
        boolean forzarhwid = false;
        // Types 0, 1 and 3, and negative values, take the first branch; type 2 takes the SSH
        // branch. Any other type that got this far gets blank values and fails the blank check
        // below.
        if(!(Configstatics.configSocksIP.serSocksIP.TypeTunnel >= 2 && Configstatics.configSocksIP.serSocksIP.TypeTunnel != 3))
        {

            // enableFreeServers picks the Fpassword and Fserver pair over the user's Password and
            // Server; alternativeServer stays empty for every type.
            passwordTUN = (Configstatics.configSocksIP.serSocksIP.enableFreeServers)? Configstatics.configSocksIP.serSocksIP.Fpassword: Configstatics.configSocksIP.serSocksIP.Password;
            serverHost = (Configstatics.configSocksIP.serSocksIP.enableFreeServers)? Configstatics.configSocksIP.serSocksIP.Fserver: Configstatics.configSocksIP.serSocksIP.Server;
            alternativeServer = "";
            payload = Configstatics.configSocksIP.serSocksIP.Payload;
            // free servers carry an encoded password
            if(Configstatics.configSocksIP.serSocksIP.enableFreeServers)
            {
                serverHost = Configstatics.configSocksIP.serSocksIP.Fserver;

                passwordTUN = Configstatics.configSocksIP.serSocksIP.Fpassword;

                // Only the free-server password goes through Lorvevel.es. Fpassword itself stays
                // unchanged, and a custom Password is used as entered.
                passwordTUN = Lorvevel.es(passwordTUN,  1L);
            }
            // startWithHWID becomes the last argument of Lorvevel.checkconn.
            if(Configstatics.configSocksIP.serSocksIP.startWithHWID)
            {
                forzarhwid = true;
            }


        }
        else
             if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 2)
             {
                 // The word "empty" in this message, and in the server and proxy messages below,
                 // makes onPostExecute open the server-choice dialog.
                 if(Configstatics.configSocksIP.serSocksIP.SSHUsername.isEmpty() || Configstatics.configSocksIP.serSocksIP.SSHPassword.isEmpty())
                 {
                     message = "SSH Credentials is empty";
                     error = true;
                     return null;
                 }
                 // When HWID start is off and the username equals the password,
                 // Lorvevel.checkallowuser must return nonzero for it. Because both strings are
                 // equal, the second call repeats the first.
                 if(!Configstatics.configSocksIP.serSocksIP.startWithHWID &&
                         Configstatics.configSocksIP.serSocksIP.SSHUsername.equals(Configstatics.configSocksIP.serSocksIP.SSHPassword))
                 {
                     long allow = Lorvevel.checkallowuser(Configstatics.configSocksIP.serSocksIP.SSHUsername);

                     if(allow == 0 && Lorvevel.checkallowuser(Configstatics.configSocksIP.serSocksIP.SSHPassword) == 0)
                     {
                         message = "This User or password Invalid Error HW403";
                         error = true;
                         return null;

                     }


                 }

                 try {
                     // Pause before resolving the SSH server; an interrupt is only printed.
                     Thread.sleep(900);
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }

                if(Configstatics.configSocksIP.serSocksIP.SSHServer.isEmpty())
                {
                    message = "Error SSH server empty";
                    error = true;
                    return null;
                }
                String server = Configstatics.configSocksIP.serSocksIP.SSHServer;
                String[] array = server.split(":");


                try
                {
                    if(array.length < 2)
                    {
                        throw new Exception("Error in format SSH");
                    }
                    InetAddress[] inet = InetAddress.getAllByName(array[0]);
                    InetAddress IP = getIPV4(inet);
                    if(IP==null)
                        throw new Exception("Error IPV4 not found");

                    error = false;


                    message = "";
                    // Replaces the host name with its IPv4 address in the shared settings, so
                    // "ssh.example:22" becomes "<address>:22". Any text after a second colon is
                    // dropped. No SaveSettings call follows in this method.
                    Configstatics.configSocksIP.serSocksIP.SSHServer = IP.getHostAddress() +":"+array[1];

                } catch (Exception e)
                {

                    error = true;
                    message = e.getMessage();
                    return null;
                }

                    //connect ssh resolution
                try
                {
                    // Also resolves SSHServerResolution when TypeSSHTransport is 1 to 3; a failure
                    // ends the check with the resolver's message.
                    ResolveonlySSH(true);
                }
                catch (Exception ex)
                {
                    error = true;
                    message = ex.getMessage();
                    return null;
                }

                // Transports 1 to 3 skip every proxy step, so the check ends here as a success;
                // error was already set to false above.
                if((Configstatics.configSocksIP.serSocksIP.TypeSSHTransport >=1 && Configstatics.configSocksIP.serSocksIP.TypeSSHTransport<= 3))
                    return null;

                String proxyhost = Configstatics.configSocksIP.serSocksIP.ProxyHostPort; //IP:PORT or IP:PORT@HOST
                if(proxyhost.isEmpty())
                {
                    message = "Error proxy server is empty";
                    error  = true;
                    return null;
                }
                String [] arrayresp = proxyhost.split("@");
                if(arrayresp.length > 1)
                {
                    InetAddress iproxy;
                    String [] subarray = arrayresp[0].split(":");
                  try
                  {
                      if(subarray.length < 2)
                      {
                          throw new Exception("Format proxy error 1");
                      }

                      InetAddress[] inet = InetAddress.getAllByName(subarray[0]);
                      iproxy = getIPV4(inet);
                      if(iproxy == null)
                          throw new Exception("Error IPV4 not found");

                  } catch ( Exception e)
                  {

                    error = true;
                    message = e.getMessage();
                    return null;
                  }

                    Configstatics.configSocksIP.serSocksIP.ProxyHostPort= iproxy.getHostAddress()+":"+subarray[1]+"@"+arrayresp[1];
                }
                else
                {
                    // no @HOST part
                    String serveraddr = Configstatics.configSocksIP.serSocksIP.ProxyHostPort;
                    // A value without @ must still be "host:port", so "proxy.example:3128" becomes
                    // "<IPv4>:3128".
                    String[] array2 = serveraddr.split(":");
                    try {
                        InetAddress iproxy;
                        if(array2.length < 2)
                        {
                            throw new Exception("Format proxy error 2 ");
                        }

                        InetAddress[] inet = InetAddress.getAllByName(array2[0]);
                        iproxy  = getIPV4(inet);
                        if(iproxy == null)
                            throw new Exception("Error IPV4 not found");

                        Configstatics.configSocksIP.serSocksIP.ProxyHostPort = iproxy.getHostAddress()+":"+array2[1];

                    } catch (Exception e)
                    {
                        error = true;
                        message = e.getMessage();
                        return null;
                    }

                }

                //connect ssh proxy resolution
                try
                {
                    // Checks SSHProxyServerResolution after ProxyHostPort has been rewritten; it
                    // only verifies the IPv4 lookup and stores nothing.
                    ResolveonlySSH(false);
                }
                catch (Exception ex)
                {
                    error = true;
                    message = ex.getMessage();
                    return null;
                }


                error = false;
                message = "";
        return null;
             }
        else
        {
            // Reached by type 4 with a DNSTType other than 0 or 1, and by types above 5. The blank
            // values make the next check fail.
            alternativeServer = "";
            passwordTUN = "";
            serverHost = "";
            payload = "";
            forzarhwid = false;
        }

        // On free servers with none selected, Fserver is empty and the check fails here;
        // onPostExecute turns that into the server-choice dialog.
        if(passwordTUN.equals("") || serverHost.equals("") )
        {
            message = "password,server  not be in blank";
            error = true;
            return null;

        }
        // Only types 0 and 1 require a payload; type 3 may leave it blank.
        if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 0 || Configstatics.configSocksIP.serSocksIP.TypeTunnel == 1 )
        {
            if(payload.equals(""))
            {
                message = "Payload not be in blank";
                error = true;
                return null;

            }
        }

        // GetIP resolves names, so "vpn.example:443" leads to "<address>:443", and a value without
        // a port gives the format error below.
        InetSocketAddress inet = GetIP(serverHost);

        if(inet==null)
        {
            message = "Format server error, be IP:PORT";
            error = true;
            return null;
        }

        String finalserver = String.format(Locale.US,"%s:%d",
                inet.getHostString(),
                inet.getPort());

        // The resolved server goes to Fserver for free servers and for type 3, even when type 3
        // read it from Server, and to Server otherwise.
        if(Configstatics.configSocksIP.serSocksIP.enableFreeServers || Configstatics.configSocksIP.serSocksIP.TypeTunnel == 3)
            Configstatics.configSocksIP.serSocksIP.Fserver = finalserver;
        else
            Configstatics.configSocksIP.serSocksIP.Server = finalserver;

        // Only type 0 (and negative values) goes to Lorvevel.checkconn; types 1 and 3 skip it. An
        // empty returned string means success, and any other text becomes the error message.
        if(Configstatics.configSocksIP.serSocksIP.TypeTunnel != 1 && Configstatics.configSocksIP.serSocksIP.TypeTunnel != 3)
        {
            message = Lorvevel.checkconn(Configstatics.configSocksIP.serSocksIP.TypeTunnel,
                                                passwordTUN,
                                                finalserver,
                                                alternativeServer,
                                                payload,
                                                forzarhwid
                                                );


            // A non-empty result fails the check. A result starting with "Partial" also shows the
            // errorRequest toast, which is posted to the UI thread because doInBackground runs on
            // a worker thread.
            if(!message.equals(""))
            {
                error = true;
                if(message.startsWith("Partial"))
                {
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.errorRequest), Toast.LENGTH_LONG).show();
                        }
                    });
                    return null;
                }
            }
            return null;
        }

        try {
            // Only types 1 and 3 reach this pause; an interrupt is only printed.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // For type 3, "cdn.example:80" has only "cdn.example" looked up, and its IPv4 address goes
        // to CDNHostAddr without the port. A value without a colon is looked up whole.
        if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 3 )
        {
            String CDNHost = Configstatics.configSocksIP.serSocksIP.CDNHost;
            String[] arrresp = CDNHost.split(":");
            if(arrresp.length >= 2)
            {
                //contiene puerto
                try {
                    InetAddress[] iparray = InetAddress.getAllByName(arrresp[0]);
                    InetAddress IPfinal = getIPV4(iparray);
                    if(IPfinal == null)
                        throw new Exception("Error IPV4 not found");
                    Configstatics.configSocksIP.serSocksIP.CDNHostAddr = IPfinal.getHostAddress();
                } catch (Exception e) {
                    error = true;
                    message = e.getMessage();
                    return null;
                }
            }
            else {
                try {
                    InetAddress[] iparray = InetAddress.getAllByName(Configstatics.configSocksIP.serSocksIP.CDNHost);
                    InetAddress IPfinal = getIPV4(iparray);
                    if(IPfinal == null)
                        throw new Exception("Error IPV4 not found");
                    Configstatics.configSocksIP.serSocksIP.CDNHostAddr = IPfinal.getHostAddress();
                } catch (Exception e) {
                    error = true;
                    message = e.getMessage();
                    return null;
                }

            }

        }

        // Type 1, and type 3 once its CDN host resolves, end here as a success.
        error = false;
        return null;


    }
    /**
     * The three buttons offer a listed server, an imported configuration file or manual SSH entry.
     * Each one changes shared settings or MainActivity state; nothing is returned to the caller.
     */
    private void MostrarAlerta(String tittle, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setTitle(tittle);



        builder.setPositiveButton(ctx.getString(R.string.chooiceServer), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //PAYLOAD GET AUTO
                Configstatics.configSocksIP.serSocksIP.TypeTunnel=1;
                // Choosing a listed server switches to type 1 and fills a default payload only
                // when none is set, so an existing payload is kept. Settings are saved before the
                // special servers are loaded.
                if(Configstatics.configSocksIP.serSocksIP.Payload == null || Configstatics.configSocksIP.serSocksIP.Payload.isEmpty())
                {
                    Configstatics.configSocksIP.serSocksIP.Payload="GET / HTTP/1.1[crlf]Host:host.com[crlf][crlf]";
                }
                Configstatics.configSocksIP.SaveSettings();
                uigetServer.loadedFromHome = true;
                MainActivity.LoadEspecialServers();
            }
        });

        // Casts the static MainActivity.activity, so that field must hold a MainActivity when the
        // button is pressed.
        builder.setNeutralButton(ctx.getString(R.string.importServer), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    ((MainActivity)MainActivity.activity).loadFileConfiguration();
            }
        });

        builder.setNegativeButton(ctx.getString(R.string.manuallyServer), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Manual entry switches to type 2, saves, and has MainActivity.sAdmFragmet reload
                // its settings.
                Configstatics.configSocksIP.serSocksIP.TypeTunnel = 2;
                Configstatics.configSocksIP.SaveSettings();
                MainActivity.sAdmFragmet.LoadSettings();

            }
        });
        // A window of a destroyed activity can't show a dialog.
        if(ctx.isFinishing() || ctx.isDestroyed()) return;
        builder.show();
    }
    @Override
    protected void onPostExecute(Object o) {
        // A destroyed activity's dialog is left alone, and isShowing avoids dismissing a dialog
        // that is no longer shown.
        if(!ctx.isDestroyed())
        {
            if(cargando != null && cargando.isShowing()) {
                cargando.dismiss();
            }

        }

        if(!error)
        {

            // On success the type picks the service: 5 starts UDPRequest, 4 DNSTunnel and any
            // other type socksipService, with a toast only for types 0, 1 and 3.
            if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 5)
            {
                Toast.makeText(ctx,"UDP Request Connecting...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ctx, UDPRequest.class);

                ctx.startService(intent);
                return;
            }
            if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 4)
            {
                Intent intent = new Intent(ctx, DNSTunnel.class);
                ctx.startService(intent);
                return;
            }
            Intent intent = new Intent(ctx, socksipService.class);
            ctx.startService(intent);
            if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 0)
            {
                Toast.makeText(ctx,"Connected Request Mode Done :D, Happy Browsing",Toast.LENGTH_LONG).show();
            }
            else if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 1)
                Toast.makeText(ctx,"connecting Single Mode...",Toast.LENGTH_SHORT).show();
            else
                if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 3)
                    Toast.makeText(ctx,"connecting WebSocket...",Toast.LENGTH_SHORT).show();

        }
        else
        {
            // For types 0, 1 and 3 on free servers, an empty Fserver means no server was chosen.
            // The choice dialog opens, and the selectAserver text is posted instead of the error.
            if((Configstatics.configSocksIP.serSocksIP.TypeTunnel == 0 || Configstatics.configSocksIP.serSocksIP.TypeTunnel == 1 || Configstatics.configSocksIP.serSocksIP.TypeTunnel == 3)
                     && Configstatics.configSocksIP.serSocksIP.enableFreeServers && Configstatics.configSocksIP.serSocksIP.Fserver.isEmpty())
            {
                MostrarAlerta(ctx.getString(R.string.notchoice),ctx.getString(R.string.notchoinceMessage));
                EventBus.getDefault().post((new MessageEvent(ctx.getResources().getString(R.string.selectAserver), 1)));

                return;
            }

            // SSH messages containing "empty" (missing credentials, server or proxy) also open the
            // choice dialog and post the message itself.
            if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 2 && message.contains("empty"))
            {
                MostrarAlerta(ctx.getString(R.string.notchoice),ctx.getString(R.string.notchoinceMessage));

                EventBus.getDefault().post((new MessageEvent(message, 1)));

                return;
            }
            // A free DNS tunnel with no Fserver also shows the dialog but does not return, so the
            // log message below is still posted.
            if(Configstatics.configSocksIP.serSocksIP.TypeTunnel == 4 && Configstatics.configSocksIP.serSocksIP.DNSTType == 0)
            {
                //IF FREE
                if(Configstatics.configSocksIP.serSocksIP.Fserver.isEmpty()) {
                    MostrarAlerta(ctx.getString(R.string.notchoice),ctx.getString(R.string.notchoinceMessage));
                }

            }


            // When any Lock flag is set, the error text is hidden and only "Log: Config Locked" is
            // posted.
            if(Configstatics.configSocksIP.serSocksIP.LockAll ||
                    Configstatics.configSocksIP.serSocksIP.LockHost ||
                    Configstatics.configSocksIP.serSocksIP.LockPassword ||
                    Configstatics.configSocksIP.serSocksIP.LockServer ||
                    Configstatics.configSocksIP.serSocksIP.LockProxyHostPort
            )
            {
                EventBus.getDefault().post((new MessageEvent("Log: Config Locked", 1)));
            }
            else
                EventBus.getDefault().post((new MessageEvent("Log: "+message, 1)));


        }
        super.onPostExecute(o);
    }


}
