/*
 * Runs a VPN service that starts a DNS tunnel client with binarioDNSTT.RunDNSTT on a background
 * thread, then takes one of three paths chosen from the shared Configstatics settings:
 * listen-only, SSH over the tunnel, or VPN mode with a single Lorvevel connection. The two routed
 * paths configure the VpnService.Builder in routeTraffic, establish a tun descriptor and hand it
 * to tun2socks through a local socket. The foreground notification 777, the static dnsTunnel
 * reference and socksipService.Connected are shared with worker threads, and Connected decides
 * whether the connecting animation and the reconnect loop keep going. onDestroy clears Connected
 * and tears everything down on its own thread, and in VPN mode it waits for the stock counter to
 * drop to zero before removing the notifications.
 */
package ixveto.com.socksip.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import ixveto.com.socksip.AdsManager;
import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.R;
import ixveto.com.socksip.receivers.ExpireAdmin;
import ixveto.com.socksip.receivers.ExpireCallBackX;
import ixveto.com.socksip.utils.CIDRIP;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.EspacioRed;
import ixveto.com.socksip.utils.MessageEvent;
import ixveto.com.socksip.utils.SSHTunnel;
import ixveto.com.socksip.utils.SerSocksIP;
import ixveto.com.socksip.utils.binario;
import ixveto.com.socksip.utils.binarioDNSTT;
import ixveto.com.socksip.utils.constants;

import org.greenrobot.eventbus.EventBus;

import lorvevel.Protector;
import lorvevel.Lorvevel;

public class DNSTunnel extends VpnService {
    /**
     * Used both as the notification channel id on Android O and later and as the channel of
     * mBuilder, so the two must stay equal.
     */
    private String DEFAULT_CHANNEL_ID = "SOCKSIP DNS";
    private NotificationCompat.Builder mBuilder = null;
    private NotificationManagerCompat notificationManager;
    /**
     * Created with the instance; routeTraffic fills in address, DNS and routes, and establish()
     * turns it into pf.
     */
    private VpnService.Builder builder = new VpnService.Builder();
    /**
     * Tun descriptor from establish(); StartBinaries sends it to tun2socks, and onDestroy closes
     * it.
     */
    private ParcelFileDescriptor pf;
    PowerManager.WakeLock wakeLock;
    private SerSocksIP serverCfg;
    private ExpireAdmin expireAdmin;
    /**
     * Reassigned on every onStartCommand so that other classes reach the running instance.
     */
    public static DNSTunnel dnsTunnel;
    /**
     * Lets onDestroy run its teardown at most once per start; onStartCommand sets it back to
     * false.
     */
    private boolean isClosed = false;
    private SSHTunnel sshTunnel;
    /**
     * While 0, the animation thread started by SetStatusNotif(0) keeps looping; setting 1 ends it.
     */
    public int stateNotification = 0;
    private boolean FirstSee = false;
    /**
     * Guards the interstitial preload for message 10; onStartCommand does not reset it, so it
     * holds for the life of this instance.
     */
    private boolean FirstSeeSSH = false;
    private Handler handler;
    /**
     * Number of Lorvevel.iniciarserver calls still running; changed only through sumrest.
     */
    private int stock;

    /**
     * Maps DNSResolver 0, 1 and 2 to the transport "udp", "dot" or "doh" paired with the matching
     * server string; any other value returns null, and onStartCommand then stops the service.
     */
    private String[] getProtoAndServer(){
        switch (Configstatics.configSocksIP.serSocksIP.DNSResolver){
            case 0:
                return new String[]{"udp",Configstatics.configSocksIP.serSocksIP.DNSudp};
            case 1:
                return new String[]{"dot",Configstatics.configSocksIP.serSocksIP.DNSdot};
            case 2:
                return new String[]{"doh",Configstatics.configSocksIP.serSocksIP.DNSdoh};
        }
        return null;
    }
    /**
     * Returns a pair of DoT resolver and DoH resolver, with at most one slot filled and both empty
     * for plain UDP. Reads this.serverCfg, so it only works after onStartCommand has assigned it,
     * and returns null for an unknown resolver type.
     */
    private String[] getResolversIP(){
        switch (this.serverCfg.DNSResolver){
            case 0:
               return new String[]{"",""};
            case 1:
                return new String[]{Configstatics.configSocksIP.serSocksIP.DNSdotR,""};
            case 2:
                return new String[]{"",Configstatics.configSocksIP.serSocksIP.DNSdohR};
        }
        return null;
    }
    /**
     * Fire-and-forget: no reference to the thread is kept, so nothing can join or interrupt it
     * later.
     */
    private void RunAsThread(Runnable myRunnable){
        new Thread(myRunnable).start();
    }
    /**
     * Holds a partial wake lock until onDestroy releases it; a failure here is only shown as a
     * toast and the start goes on.
     */
    private void setWakelock(){
        try{
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SocksIP::Etiqueta");
            wakeLock.acquire();
        }catch (Exception e){
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Per-start state is reset because the same service instance can receive several start
        // commands.
        stock = 0;
        isClosed = false;
        FirstSee = false;
        this.serverCfg = Configstatics.configSocksIP.serSocksIP;
        dnsTunnel = this;
        // data[0] is the transport name and data[1] the server for it; both tunnel threads below
        // capture this array.
        final String[] data = getProtoAndServer();
        if(data == null){
            stopSelf();
            return START_NOT_STICKY;
        }
        if(Configstatics.customs.customsConfig.EnableWakeLock){
            setWakelock();
        }
        // When ExpireAdmin fires its callback, only tun2socks is stopped here; the DNS tunnel
        // itself is left to onDestroy.
        this.expireAdmin = new ExpireAdmin(this, new ExpireCallBackX() {
            @Override
            public void run() {
                binario.StopTun2Socks();
            }
        });
        // Type 1 uses pubKey and TunnelDomain and listens on listenPort when enableListenDNSTT is
        // set, else on 8001; other types use the F-prefixed key and domain and always 8001.
        // Exceptions from RunDNSTT are dropped, so a failed start shows only as no traffic.
        if(this.serverCfg.DNSTType == 1){
            RunAsThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        String[] ips = DNSTunnel.this.getResolversIP();
                        binarioDNSTT.RunDNSTT(DNSTunnel.this, data[0], data[1], serverCfg.pubKey, serverCfg.TunnelDomain, serverCfg.enableListenDNSTT ? serverCfg.listenPort : "8001", ips[0], ips[1], Configstatics.customs.customsConfig.timeout);
                    }catch (Exception ex){
                    }
                }
            });
        }else{

            RunAsThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        String[] ips = DNSTunnel.this.getResolversIP();
                        binarioDNSTT.RunDNSTT(DNSTunnel.this, data[0], data[1], serverCfg.FpubKey, serverCfg.FTunnelDomain, "8001", ips[0], ips[1], Configstatics.customs.customsConfig.timeout);
                    }catch (Exception ex){
                    }
                }
            });

        }
        // Must come before anything below that touches mBuilder or notificationManager, and it
        // also puts the service in the foreground.
        CreateNotification();
        // Set before the notification loop and the reconnect check read it; onDestroy sets it back
        // to false.
        socksipService.Connected = true;
        // Built on the thread that calls onStartCommand. Message 10 comes from SetStatusNotif and
        // from SSHTunnel through setHandler and preloads an interstitial once; message 9 shows the
        // bundle's "message" string as a toast.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 10){
                    if(!FirstSeeSSH) {
                        PrecargarIntersitial();
                        FirstSeeSSH = true;
                    }
                }
                if(msg.what == 9){
                    Bundle bndl = msg.getData();
                    String text = bndl.getString("message");
                    Toast.makeText(DNSTunnel.this, text, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        if(this.serverCfg.DNSTType == 1){
            this.expireAdmin.Register();
            // Type 1 passes 0L where VPN mode passes the configured expiration; both use the same
            // expireFile.
            this.expireAdmin.InitAlarm(0L,Configstatics.configSocksIP.serSocksIP.expireFile);
            if(this.serverCfg.enableListenDNSTT){
                mBuilder.setContentText(getVersion() + " - DNS LISTEN on: "+this.serverCfg.listenPort);
                notificationManager.notify(777,mBuilder.build());
                Toast.makeText(this, "Listen mode DNSTT "+this.serverCfg.listenPort,Toast.LENGTH_SHORT).show();
                PrecargarIntersitial();
            }else {
                mBuilder.setContentText(getVersion() + " - SSH Tunnel Mode");
                notificationManager.notify(777,mBuilder.build());
                String[] ips = this.getResolversIP();
                String IntIP = "127.0.0.1";
                if(ips[0].isEmpty() && ips[1].isEmpty()){
                    IntIP = this.serverCfg.DNSudp.split(":")[0];
                }else {
                    if(!ips[0].isEmpty()){
                        IntIP = ips[0].split(":")[0];
                    }
                    if(!ips[1].isEmpty()){
                        IntIP = ips[1].split(":")[0];
                    }
                }
                Toast.makeText(this, "SSH OVER DNS Tunnel Check notification ",Toast.LENGTH_SHORT).show();
                this.routeTraffic(IntIP);
                // establish() only after routeTraffic, since the builder's settings are read at
                // that moment.
                pf = builder.establish();
                RunAsThread(new Runnable() {
                    @Override
                    public void run() {
                        // tun2socks is pointed at SOCKS port 8000 on loopback; StartBinaries
                        // blocks, hence its own thread.
                        DNSTunnel.this.StartBinaries(pf, "8000");
                    }
                });
                // The SSH client is fully configured with its credentials, notification, version
                // text and handler before its thread starts, since it reads them while running.
                this.sshTunnel = new SSHTunnel(this, this.serverCfg.DNSUsername, this.serverCfg.DNSPassword, "0.0.0.0:22", "", -1);
                this.sshTunnel.SetDNSTunnel();
                this.sshTunnel.enableOneShot();
                this.sshTunnel.setVersionSOCKSIP(this.getVersion());
                this.sshTunnel.setNotifification(notificationManager, mBuilder);
                this.sshTunnel.setHandler(this.handler);
                RunAsThread(this.sshTunnel);
            }
        }
        else
        {
            this.expireAdmin.Register();
            this.expireAdmin.InitAlarm(Configstatics.configSocksIP.serSocksIP.expiration,Configstatics.configSocksIP.serSocksIP.expireFile);
            mBuilder.setContentText(getVersion() + " - VPN MODE");
            notificationManager.notify(777,mBuilder.build());
            String[] ips = this.getResolversIP();
            String IntIP = "127.0.0.1";
            // Same resolver choice as in the SSH branch: a plain UDP resolver comes from DNSudp,
            // otherwise the DoT or DoH address with any port removed.
            if(ips[0].isEmpty() && ips[1].isEmpty()){
                IntIP = this.serverCfg.DNSudp.split(":")[0];
            }else {
                if(!ips[0].isEmpty()){
                    IntIP = ips[0].split(":")[0];
                }
                if(!ips[1].isEmpty()){
                    IntIP = ips[1].split(":")[0];
                }
            }
            Toast.makeText(this, "Free VPN DNS ",Toast.LENGTH_SHORT).show();
            this.routeTraffic(IntIP);
            pf = builder.establish();
            // In VPN mode tun2socks is not started here; the Protector callback in StartSingleConn
            // starts it once the connection reports in.
            StartSingleConn();
        }
        return START_NOT_STICKY;
    }
    /**
     * Creates a new AdsManager on every call; the callers limit how often this happens.
     */
    private void PrecargarIntersitial() {
        AdsManager adsManager = new AdsManager(this);
        adsManager.CargarIntersitial();
    }

    /**
     * State 0 cycles the three connecting icons once a second until state 1 is set or the service
     * disconnects. It then either cancels notification 777 or shows the connected text. The
     * BUS_CONNECTED event and message 10 fire only the first time per start.
     */
    private void SetStatusNotif(int state){
        switch (state){
            case 0:
                this.stateNotification = 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int number = 0;
                        while (DNSTunnel.this.stateNotification == 0){
                            if(!socksipService.Connected){
                                break;
                            }
                            DNSTunnel.this.mBuilder.setContentText("Connecting...");
                            switch (number){
                                case 0:
                                    DNSTunnel.this.mBuilder.setSmallIcon(R.drawable.conn1);
                                    break;
                                case 1:
                                    DNSTunnel.this.mBuilder.setSmallIcon(R.drawable.conn2);
                                    break;
                                case 2:
                                    DNSTunnel.this.mBuilder.setSmallIcon(R.drawable.conn3);
                                    break;
                            }
                            number++;
                            // Keeps number in 0..2, so the icons go conn1, conn2, conn3 and back
                            // to conn1.
                            if(number == 3) number = 0;
                            DNSTunnel.this.notificationManager.notify(777,mBuilder.build());
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The loop also exits when Connected drops, and the notification is then
                        // removed rather than marked connected.
                        if(!socksipService.Connected){
                            DNSTunnel.this.notificationManager.cancel(777);
                            Log.e("GoLog","Closed notification");
                        }else {
                            if(!FirstSee){
                                EventBus.getDefault().post(new MessageEvent("", constants.BUS_CONNECTED));
                                Message msg = new Message();
                                msg.what = 10;
                                // Handled by the handler built in onStartCommand, which must
                                // therefore exist before state 1 is reached.
                                handler.sendMessage(msg);
                                FirstSee = true;
                            }
                            DNSTunnel.this.mBuilder.setShowWhen(true);
                            DNSTunnel.this.mBuilder.setWhen(System.currentTimeMillis());
                            DNSTunnel.this.mBuilder.setContentText("DNS VPN MODE CONNECTED");
                            DNSTunnel.this.mBuilder.setSmallIcon(R.drawable.service);
                            DNSTunnel.this.notificationManager.notify(777,mBuilder.build());
                        }
                    }
                }).start();
                break;
            case 1:
                EventBus.getDefault().post(new MessageEvent("Connected Sucess", 4));
                this.stateNotification = 1;
                break;
        }
    }
    /**
     * Counts how many Lorvevel.iniciarserver calls are in flight. onDestroy waits for this to
     * return to 0, so every increment needs a matching decrement. It is synchronized because the
     * connect threads and the teardown thread both touch it.
     */
    public synchronized void sumrest(boolean sum,int c){
        if(sum){
            this.stock += c;
        }else {
            this.stock -= c;
        }
        Log.e("GoLog","El stock es "+String.valueOf(this.stock));
    }
    /**
     * Runs StartBinaries on a new thread because it blocks until the tun2socks process exits.
     */
    private void startOnlyTun2SOCKS(){
        RunAsThread(new Runnable() {
            @Override
            public void run() {
                DNSTunnel.this.StartBinaries(pf, "8000");
            }
        });
    }
    /**
     * Starts the connecting animation, then on a new thread registers a Protector whose customLog
     * callback starts tun2socks and switches the notification to connected. iniciarserver blocks
     * for the whole session; stock goes up by one before and down by one after it so that
     * onDestroy can wait. If the result is not USER_Disconnect while Connected is still true,
     * binaries are stopped and StartSingleConn runs again, which starts a fresh thread and
     * animation each time.
     */
    public void StartSingleConn(){
        SetStatusNotif(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                sumrest(true,1);
                Lorvevel.setnotifconnected(new Protector() {
                    @Override
                    public long cazar() {
                        return 0;
                    }

                    @Override
                    public void customLog(String s) {
                        // Each customLog call starts another tun2socks thread and sets state 1.
                        startOnlyTun2SOCKS();
                        SetStatusNotif(1);
                    }
                });
                Log.e("GoLog","Iniciando single connect over DNS");
                Lorvevel.setwraper(0);
                String result = Lorvevel.iniciarserver(1, Lorvevel.es(DNSTunnel.this.serverCfg.Fpassword,1), "127.0.0.1:8001", "", "[NTW]\r\n",serverCfg.startWithHWID);
                sumrest(false,1);
                if(!result.equals(Lorvevel.USER_Disconnect) && socksipService.Connected){
                    Log.e("GoLog","Closed by system trying");
                    StopBinaries();
                    StartSingleConn();
                }else {
                    Log.e("GoLog","Closed by user "+result);
                }
            }
        }).start();

    }
    /**
     * Starts the DNS gateway, launches tun2socks with the arguments below, passes the tun
     * descriptor over a Unix socket and then waits for the process, so the caller's thread is held
     * until tun2socks ends.
     */
    private void StartBinaries(ParcelFileDescriptor pfx, String Socksport){
        try {
            binario.ServiceGatewayDNS(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The socket path lives in the app files directory; tun2socks receives it with --sock, and
        // the loop below connects to it.
        File file = new File(this.getFilesDir(), "sock_path");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception ex) {
                if(MainActivity.CustomSocksipLog != null){
                    MainActivity.CustomSocksipLog.agregarlog(ex.getMessage());
                }
            }
        }
        String sockpath = new File(this.getFilesDir(), "sock_path").getAbsolutePath();
        ArrayList<String> para = new ArrayList<>();
        para.add(binario.Tun2SocksBinary);
        para.add("--netif-ipaddr");
        para.add("172.16.0.1");
        para.add("--netif-netmask");
        para.add("255.240.0.0");
        para.add("--socks-server-addr");
        para.add("127.0.0.1:"+Socksport);
        para.add("--tunmtu");
        para.add("1500");
        para.add("--sock");
        para.add(sockpath);
        para.add("--dnsgw");
        para.add("172.16.0.2:8395");
        para.add("--udpgw-remote-server-addr");
        para.add("127.0.0.1:7300");
        Process tun2socks = null;
        try {
            tun2socks = binario.RunTun2Socks(this, para);
        } catch (Exception e) {
            Log.e("GoLog","El binario no arranco "+e.getMessage());
        }

        // Hand the tun descriptor to tun2socks over its local socket, retrying while it starts up
        int send = 0;
        // At most 12 tries 500 ms apart, about 6 seconds in all. A successful write breaks out
        // with send below 12; the byte 42 itself is only the carrier for the descriptor sent along
        // with it.
        do {
            try {
                LocalSocket clientLocalSocket = new LocalSocket();
                clientLocalSocket.connect(new LocalSocketAddress(sockpath, LocalSocketAddress.Namespace.FILESYSTEM));
                clientLocalSocket.setFileDescriptorsForSend(new FileDescriptor[]{pfx.getFileDescriptor()});
                OutputStream out = clientLocalSocket.getOutputStream();
                try {
                    out.write(42);
                    break;
                } catch (Exception e) {
                }
            } catch (Exception ex) {
            }
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }

            send++;
        } while(send < 12);

        // send reaches 12 only when every try failed, and then the process is not waited for.
        if(send == 12){

            if(MainActivity.CustomSocksipLog != null){
                MainActivity.CustomSocksipLog.agregarlog("Error while send FD");
            }
        }else
        {
            Log.e("GoLog","RUNING TUN2SOCKS");

            try {
                // Blocks until tun2socks exits, for example when StopBinaries or the expiry
                // callback stops it.
                tun2socks.waitFor();
            }catch (InterruptedException ex){
                if(MainActivity.CustomSocksipLog != null){
                    MainActivity.CustomSocksipLog.agregarlog(ex.getMessage());
                }
            }
            Log.e("GoLog","finish process");
        }

    }
    /**
     * Stops the DNS gateway, then tun2socks; used both on teardown and before each reconnect.
     */
    private void StopBinaries(){
        try {
            binario.ServiceGatewayDNS(this, false);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        binario.StopTun2Socks();
    }
    private void routeTraffic(String DNSAddress){
        this.builder.setSession(getString(R.string.app_name)).setMtu(1500).addAddress("172.16.0.2", 12);
        try{
            this.builder.addDnsServer(Configstatics.customs.customsConfig.PrimaryDNS);
            this.builder.addDnsServer(Configstatics.customs.customsConfig.SecondDNS);
        }catch (Exception ex){
            // Fallback used when adding either configured DNS server throws.
            this.builder.addDnsServer("8.8.8.8");
            this.builder.addDnsServer("8.8.4.4");
        }

        try{
            Map<String, Boolean> byPassApps = Configstatics.customs.customsConfig.byPassApps;
            if(byPassApps != null) {
                Iterator it = byPassApps.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    try {
                        // Apps whose package names are not installed are skipped one by one
                        // without stopping the loop.
                        this.builder.addDisallowedApplication((String) pair.getKey());
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
            EspacioRed espacioRed = new EspacioRed();
            try{
                if(!Configstatics.customs.customsConfig.PrimaryDNS.equals(DNSAddress)){
                    // Skipped when the DNS server is the tunnel resolver, since that address is
                    // excluded below and must not be routed in.
                    espacioRed.addIP(new CIDRIP(Configstatics.customs.customsConfig.PrimaryDNS,32),true);
                }
                if(!Configstatics.customs.customsConfig.SecondDNS.equals(DNSAddress)){
                    espacioRed.addIP(new CIDRIP(Configstatics.customs.customsConfig.SecondDNS,32),true);
                }
            }catch (Exception ex){
                // not an IPv4 address: 0.0.0.0/0 below still takes the DNS traffic
            }
            // Entries added with true are included and with false excluded; only the list returned
            // by getPositiveIPList is handed to the builder as routes.
            espacioRed.addIP(new CIDRIP("0.0.0.0",0),true);
            espacioRed.addIP(new CIDRIP("10.0.0.0",8),false);
            espacioRed.addIP(new CIDRIP(DNSAddress,32),false);
            espacioRed.addIP(new CIDRIP("192.168.0.0",16),false);

            for(EspacioRed.ipAddress currentIP : espacioRed.getPositiveIPList()) {
                try{
                    // A route that the builder rejects is logged and skipped, so the remaining
                    // routes are still added.
                    this.builder.addRoute(currentIP.getIPv4Address(),currentIP.networkMask);
                }catch (Exception ez){
                    if(MainActivity.CustomSocksipLog != null)
                    MainActivity.CustomSocksipLog.agregarlog("E1 "+ez.getMessage());
                }
            }
        }catch (Exception ex){

        }

    }



    /**
     * Builds the "SocksIP V" prefix used in every notification text from the installed package's
     * versionName.
     */
    private String getVersion(){
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "SocksIP V"+pInfo.versionName;
    }
    /**
     * Creates the channel on Android O and later, an immutable PendingIntent on Android S and
     * later, and calls startForeground with the special-use type on Android 14 and later. mBuilder
     * and notificationManager are kept in fields so that the status loop and SSHTunnel can update
     * the same notification 777.
     */
    public void CreateNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, "SocksIP", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setDescription("Notification Primary for SocksIP");
            channel.setLightColor(Color.BLACK);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = PendingIntent.getActivity(this, 7,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            intent = PendingIntent.getActivity(this, 7,
                    notificationIntent, 0);
        }

        mBuilder = new NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID).setSmallIcon(R.drawable.service).setContentIntent(intent).setContentTitle("SocksIP").setContentText(getVersion()).setWhen(0).setOngoing(true).setOnlyAlertOnce(true).setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationManager = NotificationManagerCompat.from(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(777, mBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(777, mBuilder.build());
        }

    }
    /**
     * Cancels every notification of this app, not only 777, and then ends the foreground state.
     */
    private void removeNotifications() {
        notificationManager.cancelAll();
        stopSelf();
        stopForeground(true);
    }
    /**
     * The isClosed check makes a second call a no-op. Everything slow happens on a new thread:
     * stop the DNS tunnel, pause 2.7 s, release the wake lock, close the tun, stop binaries and
     * SSH, and in VPN mode wait for Lorvevel before removing notifications and posting events 6
     * and then 1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.isClosed){
            return;
        }
        this.isClosed = true;
        // Cleared first so that the animation loop exits and the reconnect in StartSingleConn does
        // not start again.
        socksipService.Connected = false;
        if(this.expireAdmin != null)
            this.expireAdmin.Unregister();
        EventBus.getDefault().post(new MessageEvent("",5));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    binarioDNSTT.StopDNSTT();
                    Thread.sleep(2700);
                    if(wakeLock != null)
                        if(wakeLock.isHeld()){
                            wakeLock.release();
                        }
                    if(pf != null)
                        pf.close();
                    StopBinaries();
                    if(sshTunnel != null)
                        sshTunnel.StopTunnelSSH();
                    if(serverCfg.DNSTType == 0){
                        // Calls Lorvevel.desconexion every 100 ms until the running iniciarserver
                        // call has returned and stock is back to 0. Only then are the
                        // notifications removed and the service stopped.
                        while (true){
                            try{
                                Thread.sleep(100);
                                Lorvevel.desconexion();
                                Log.e("GoLog","Fail try "+String.valueOf(DNSTunnel.this.stock));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                            // stock reaches 0 only when the iniciarserver call in StartSingleConn
                            // has returned and sumrest has decremented it.
                            if(stock == 0){
                                break;
                            }
                        }
                    }
                    removeNotifications();
                    EventBus.getDefault().post(new MessageEvent("", 6));
                }catch (Exception e){

                }
                // Sits outside the try block, so event 1 is posted even when a teardown step
                // throws.
                EventBus.getDefault().post(new MessageEvent("",1));
            }
        }).start();
    }
}
