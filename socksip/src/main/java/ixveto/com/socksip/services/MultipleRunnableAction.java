/*
 * Runs one of two background jobs on its own thread: starting the Lorvevel tunnel server from the
 * saved SocksIP settings, or launching the tun2socks binary and giving it the VPN interface
 * descriptor. The three-argument constructor stores the context, action code and descriptor and
 * then starts the thread itself, so run() dispatches on the action at once. The one-argument
 * constructor starts nothing and leaves action at 0. The tun2socks job reads Configstatics for the
 * tunnel type and UDP options, uses one socket path both on the command line and for the
 * LocalSocket that carries the descriptor, and then blocks until the process exits.
 */
package ixveto.com.socksip.services;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.OutputStream;
import java.util.ArrayList;

import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.CustomsConfig;
import ixveto.com.socksip.utils.SerSocksIP;
import ixveto.com.socksip.utils.binario;

import lorvevel.Lorvevel;

public class MultipleRunnableAction extends Thread implements Runnable
{
    private Context ctx;
    /**
     * Set by the three-argument constructor: 0 starts the tunnel server and 1 runs tun2socks; any
     * other value makes run() return without doing anything.
     */
    private int action;
    public MultipleRunnableAction(Context ctx){
        this.ctx= ctx;
    }
    /**
     * Tun interface sent to tun2socks in RunBinario; only the three-argument constructor sets it,
     * so action 1 needs that constructor.
     */
    private ParcelFileDescriptor interfase;


    public MultipleRunnableAction(Context ctx, int action, ParcelFileDescriptor fd)
    {
        interfase=fd;
        this.ctx= ctx;
        this.action= action;
        // The thread starts inside the constructor, so every field it reads must already be
        // assigned, which is why this call comes last.
        super.start();
    }

    public void run()
    {
        switch (this.action)
        {
            case 0:
                StartSocksip();
                break;
            case 1:
                RunBinario();
                break;
        }

    }
    /**
     * Credentials are filled only for tunnel types below 2 or equal to 3; for other types pass,
     * server and Payload stay empty and HWID stays off. Example: type 3 with free servers off
     * takes Server as the host but Fpassword as the password, which is then passed through
     * Lorvevel.es. The string from iniciarserver is returned unchanged.
     */
    public String  StartDirectSocksip()
    {
        String pass="";
        String server="";
        String Payload="";
        boolean enableHWID=false;
        int typeTunnel= Configstatics.configSocksIP.serSocksIP.TypeTunnel;
        if(typeTunnel<2 || typeTunnel==3)
        {
            String tpass= Configstatics.configSocksIP.serSocksIP.Password;
            if(Configstatics.configSocksIP.serSocksIP.enableFreeServers)
            {
                tpass= Configstatics.configSocksIP.serSocksIP.Fpassword;
            }
            server = Configstatics.configSocksIP.serSocksIP.Server;
            if(Configstatics.configSocksIP.serSocksIP.enableFreeServers)
            {
                server = Configstatics.configSocksIP.serSocksIP.Fserver;
            }

            Payload= Configstatics.configSocksIP.serSocksIP.Payload;
            enableHWID= Configstatics.configSocksIP.serSocksIP.startWithHWID;
            // Type 3 replaces whichever password was picked above, even when free servers are off.
            if(typeTunnel==3)
            {
                tpass= Configstatics.configSocksIP.serSocksIP.Fpassword;
            }

            // only free-server and type 3 passwords are encoded
            if(Configstatics.configSocksIP.serSocksIP.enableFreeServers || typeTunnel==3)
            {
                tpass= Lorvevel.es(tpass, 1);
            }
            pass = tpass;
        }
        return Lorvevel.iniciarserver(typeTunnel, pass, server ,"", Payload, enableHWID);
    }
    private String  StartSocksip()
    {
        return StartDirectSocksip();
    }
    /**
     * Blocks the calling thread until tun2socks exits. A failure to start the DNS gateway is only
     * printed, and setup goes on regardless.
     */
    private void RunBinario()
    {


        try
        {
            binario.ServiceGatewayDNS(ctx, true);
        }
        catch(Exception e)
        {

            e.printStackTrace();

        }
        // tun2socks gets this path through --sock and the same path is dialled below, so both
        // sides meet at one filesystem socket.
        File socks_address = new File(ctx.getFilesDir(), "sock_path");

        if(!socks_address.exists())
        {
            try
            {
                socks_address.createNewFile();
            }
            catch(Exception e)
            {
                if(MainActivity.CustomSocksipLog!=null)
                {
                    MainActivity.CustomSocksipLog.agregarlog(e.getMessage());
                }
            }
        }

        String sockPath = socks_address.getAbsolutePath();
        ArrayList<String> commads= new ArrayList<String>();
        commads.add(binario.Tun2SocksBinary);
        commads.add("--netif-ipaddr");
        commads.add("172.16.0.1");
        commads.add("--netif-netmask");
        commads.add("255.240.0.0");
        commads.add("--socks-server-addr");
        commads.add("127.0.0.1:8000");
        commads.add("--tunmtu");
        commads.add("1500");
        commads.add("--sock");
        commads.add(sockPath);
        commads.add("--dnsgw");
        commads.add("172.16.0.2:8395");
       CustomsConfig cc =Configstatics.customs.customsConfig;
        if(Configstatics.configSocksIP.serSocksIP.TypeTunnel>=2 && Configstatics.configSocksIP.serSocksIP.TypeTunnel!=3)
        {
            commads.add("--udpgw-remote-server-addr");
            commads.add(cc.BadvpnServer);

        }
        else
        {
            if( Configstatics.customs !=null &&cc!=null && cc.EnableUDP )
            {
                Log.e("tun2socks ","FOR UDP");
                commads.add("--udpgw-remote-server-addr");
                commads.add("127.0.0.1:7300");
            }
        }

        Process linuxProcess=null;
        try
        {
            // If the binary cannot be launched, the error is logged and the job ends before any
            // descriptor is sent.
            linuxProcess = binario.RunTun2Socks(ctx, commads);

        }
        catch (Exception err)
        {
            if (MainActivity.CustomSocksipLog != null)
            {
                MainActivity.CustomSocksipLog.agregarlog(err.getMessage());
            }
            return;
        }


        // hand the tun file descriptor over to tun2socks through its local socket
        int maxtryconnect=0;
        // Gives tun2socks time to create its socket: up to 12 attempts, each failure followed by a
        // 500 ms sleep, so about 6 seconds in all.
        boolean sent=false;
        do
            {
                try
                {
                    LocalSocket localSocket = new LocalSocket();
                    LocalSocketAddress localSocketAddress = new LocalSocketAddress(sockPath, LocalSocketAddress.Namespace.FILESYSTEM);
                    localSocket.connect(localSocketAddress);
                    // The descriptor travels as ancillary data with the next write, so the
                    // one-byte write below is what actually carries it.
                    localSocket.setFileDescriptorsForSend(new FileDescriptor[]{interfase.getFileDescriptor()});
                    OutputStream	 outputStream = localSocket.getOutputStream();
                    outputStream.write(42);
                    localSocket.shutdownOutput();
                    localSocket.close();
                    sent=true;
                    break;
                }
                catch (Exception e)
                {

                }
                try
                {
                    Thread.sleep(500L);
                }

                catch (Exception e)
                {

                }
            }
            while (++maxtryconnect < 12);
            if (!sent)
            {
                if (MainActivity.CustomSocksipLog != null)
                {
                    MainActivity.CustomSocksipLog.agregarlog("Error while send FD");
                }
                // Without the descriptor tun2socks has nothing to serve.
                linuxProcess.destroy();
                return;
            }

        Log.e("tun2socks", "RUNING TUN2SOCKS");
        // Keeps this thread alive for as long as tun2socks runs; an interrupt is logged and ends
        // the wait early.
        try{linuxProcess.waitFor();}
        catch (InterruptedException err) {
            if (MainActivity.CustomSocksipLog != null) {
                MainActivity.CustomSocksipLog.agregarlog(err.getMessage());
            }
        }
        Log.e("GoLog", "finish process");




    }

}
