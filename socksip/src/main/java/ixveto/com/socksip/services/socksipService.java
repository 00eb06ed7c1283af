/*
 * Runs a VPN service that builds a tun interface from the static configuration, keeps a foreground
 * notification and starts one tunnel mode chosen by TypeTunnel. Mode 2 runs an SSH tunnel on its
 * own thread. Modes 1 and 3 run a reconnecting single-connection loop, with mode 3 adding
 * WebSocket and CDN settings. Any other mode starts the SOCKS side and tun2socks and reports
 * connected at once. Worker threads reach the main thread through a Handler, and the UI learns the
 * state from EventBus codes and the static Connected and DisconnectedDone fields. onDestroy tears
 * everything down once per start on a background thread, and for modes 1 and 3 it waits until the
 * stock counter reaches zero.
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
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.List;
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
import ixveto.com.socksip.utils.constants;

import org.greenrobot.eventbus.EventBus;

import lorvevel.Protector;
import lorvevel.Lorvevel;

public class socksipService extends VpnService {
    /**
     * True once a tunnel mode has started and false from the first step of onDestroy; the
     * animation loop and the reconnect loop in StartSingleConn both stop on false.
     */
    public static boolean Connected =false;
    private ExpireAdmin expireAdmin;
    /**
     * 0 while the connecting animation may run; SetStatusNotif(1) sets it to 1, which ends the
     * animation loop at its next check.
     */
    public int stateNotification = 0;
    public NotificationCompat.Builder mBuilder;
    public NotificationManagerCompat notificationManager;
    String DEFAULT_CHANNEL_ID = "SocksIP Channel";
    /**
     * Replaced on every onStartCommand, so routes and DNS servers from an earlier start never
     * reach the new interface.
     */
    private VpnService.Builder builder = new VpnService.Builder();
    private ParcelFileDescriptor interfase;
    private Handler handler;
    /**
     * Makes onDestroy tear down only once per start; onStartCommand resets it.
     */
    private boolean isStopeed = false;
    private SSHTunnel sshTunnel;
    private PowerManager.WakeLock wakeLock;
    public static socksipService socksipService_2;
    /**
     * Keeps BUS_CONNECTED to one post per start; both the handler and the animation thread check
     * and set it.
     */
    private boolean FirstSee = false;
    public static boolean IsLoadingAD = false;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the expiry callback fires it only stops tun2socks. The receiver is registered in
        // both branches below and unregistered in RemoveNotification.
        expireAdmin = new ExpireAdmin(this, new ExpireCallBackX() {
            @Override
            public void run () {
                    binario.StopTun2Socks();
            }
        });
        FirstSee = false;
        isStopeed = false;
        // 0 while running; onDestroy sets 1 when teardown begins and 2 when it ends.
        DisconnectedDone =0;
        // The sniffer check runs only when binario.ProxyGo exists. Calling onDestroy directly runs
        // the normal teardown, which ends in stopSelf, so the service does not stay up.
        if(binario.ProxyGo!=null)
        if(binario.ProxyGo.CheckSniffer(binario.ProxyGo.DeniAPks)){
            if(MainActivity.CustomSocksipLog!=null)
            {
                Log.e("SocksipService","Sniffer detected");
                MainActivity.CustomSocksipLog.agregarlog("Sniffer detected or Wifi");
            }
            onDestroy();
            return START_NOT_STICKY;
        }
        // Counts single-connection attempts in progress; it must start at zero because onDestroy
        // waits for it to return there.
        stock=0;
        builder = new VpnService.Builder();
        // routeTraffic and CreateNotification both read this configuration, so nothing below may
        // run without it.
        if (Configstatics.configSocksIP == null) {
            onDestroy();
            return START_NOT_STICKY;
        }
        routeTraffic();
        // VpnService.Builder.establish returns null when the app is not prepared as the VPN, so
        // this null check stops the start.
        interfase = builder.establish();
        if (interfase == null) {
            EventBus.getDefault().post(new MessageEvent("Ooops, ocurre a error please report ", 1));
            onDestroy();
            return START_NOT_STICKY;
        }
        // The wake lock taken here is released on the teardown thread in onDestroy.
        if (Configstatics.customs.customsConfig.EnableWakeLock) {
            setWakelock();
        }
        // This must come before the mode branch because it creates mBuilder and
        // notificationManager, which the branch uses right away.
        CreateNotification();
        // Message 10 means "connected": BUS_CONNECTED is posted only the first time per start, and
        // an interstitial ad is preloaded every time. Message 9 shows a toast built from the
        // "message" extra.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 10) {
                    if (!FirstSee) {
                        EventBus.getDefault().post(new MessageEvent("", constants.BUS_CONNECTED));
                        FirstSee = true;
                    }
                    precargarIntersitialCLose();
                }
                if (msg.what == 9) {
                    Toast.makeText(socksipService.this, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // SSH mode passes 0L to InitAlarm instead of the configured expiration.
        if (Configstatics.configSocksIP.serSocksIP.TypeTunnel == 2) {
            expireAdmin.Register();
            expireAdmin.InitAlarm(0L, Configstatics.configSocksIP.serSocksIP.expireFile);
            mBuilder.setContentText("Custom SSH Connecting...");
            notificationManager.notify(777, mBuilder.build());
            StartTun2Socks(interfase);
            Connected = true;
            socksipService_2 = this;
            // Transport 0 hands the SSH tunnel the proxy host and port along with the SSH payload.
            if (Configstatics.configSocksIP.serSocksIP.TypeSSHTransport == 0) {
                sshTunnel = new SSHTunnel(this, Configstatics.configSocksIP.serSocksIP.SSHUsername, Configstatics.configSocksIP.serSocksIP.SSHPassword, Configstatics.configSocksIP.serSocksIP.SSHServer, Configstatics.configSocksIP.serSocksIP.ProxyHostPort, Configstatics.configSocksIP.serSocksIP.TypeSSHTransport);
                sshTunnel.setNotifification(notificationManager, mBuilder);
                sshTunnel.setVersionSOCKSIP(getVersion());
                sshTunnel.SetPayload(Configstatics.configSocksIP.serSocksIP.SSHPayload);
                sshTunnel.setHandler(handler);
            } else if (Configstatics.configSocksIP.serSocksIP.TypeSSHTransport >= 1 && Configstatics.configSocksIP.serSocksIP.TypeSSHTransport <= 3) {
                sshTunnel = new SSHTunnel(this, Configstatics.configSocksIP.serSocksIP.SSHUsername, Configstatics.configSocksIP.serSocksIP.SSHPassword, Configstatics.configSocksIP.serSocksIP.SSHServer, "", Configstatics.configSocksIP.serSocksIP.TypeSSHTransport);
                sshTunnel.SetPayload(Configstatics.configSocksIP.serSocksIP.SNIPayload);
                if (Configstatics.configSocksIP.serSocksIP.TypeSSHTransport == 2)
                    sshTunnel.SetPayload(Configstatics.configSocksIP.serSocksIP.SSHPayload);
                if (Configstatics.configSocksIP.serSocksIP.TypeSSHTransport == 3) {
                    sshTunnel.SetPayload(Configstatics.configSocksIP.serSocksIP.SSHPayload);
                    sshTunnel.SetSNI(Configstatics.configSocksIP.serSocksIP.SNIPayload);
                }
                sshTunnel.setNotifification(notificationManager, mBuilder);
                sshTunnel.setVersionSOCKSIP(getVersion());
                sshTunnel.setHandler(handler);
            }
            // The tunnel runs on its own thread and reports through the handler set above, using
            // message 10 for connected and message 9 for toasts.
            new Thread(sshTunnel).start();
        } else {
            expireAdmin.Register();
            expireAdmin.InitAlarm(Configstatics.configSocksIP.serSocksIP.expiration, Configstatics.configSocksIP.serSocksIP.expireFile);
            // Modes 1 and 3 both set wrapper 0 first. Mode 3 then switches to 1 and adds the CDN
            // and WebSocket fields, with the user agent taken from the http.agent system property.
            if (Configstatics.configSocksIP.serSocksIP.TypeTunnel == 1 || Configstatics.configSocksIP.serSocksIP.TypeTunnel ==3) {
                Connected = true;
                socksipService_2 = this;
                Lorvevel.setwraper(0);
                if(Configstatics.configSocksIP.serSocksIP.TypeTunnel ==3)
                {
                    Lorvevel.setwraper(1);
                    Lorvevel.setEnableHTTPWS(Configstatics.configSocksIP.serSocksIP.enableHTTPWS);
                    Lorvevel.setCDNAddr(Configstatics.configSocksIP.serSocksIP.CDNHostAddr);
                    Lorvevel.setCDNHost(Configstatics.configSocksIP.serSocksIP.CDNHost);
                    Lorvevel.setcdnws(Configstatics.configSocksIP.serSocksIP.CDNTargetADDR);
                    Lorvevel.setUserAgent(System.getProperty("http.agent"));
                }
                // tun2socks starts before StartSingleConn, which starts the animation and the
                // connection loop.
                StartTun2Socks(interfase);
                StartSingleConn();
            } else {
                // Modes 0 and any value above 3 report connected right after starting both parts,
                // with no wait for the connection.
                StartSocksip();
                StartTun2Socks(interfase);
                Connected = true;
                socksipService_2 = this;
                EventBus.getDefault().post(new MessageEvent("", constants.BUS_CONNECTED));
                precargarIntersitialCLose();
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service on its own after it is
        // killed.
        return START_NOT_STICKY;
    }

    /**
     * Each call builds a fresh AdsManager and asks it to load an interstitial.
     */
    private void precargarIntersitialCLose() {
        AdsManager adManager = new AdsManager(this );
        adManager.CargarIntersitial();
    }

    /**
     * Changed only through the synchronized sumrest; onDestroy polls it to know when no
     * StartDirectSocksip call is still running.
     */
    private int stock;
    /**
     * Holds the current animation thread, so SetStatusNotif(0) can skip starting a second one
     * while it is alive.
     */
    private Thread animation;
    /**
     * what 0 starts a thread that cycles three icons once a second until what 1 arrives or
     * Connected turns false, unless that thread still runs. If Connected turned false, the
     * notification is cancelled instead of switching to its connected text.
     */
    private void SetStatusNotif(int what)
    {
        if(what==0)
        {
            stateNotification = 0;
            if (animation != null && animation.isAlive()) return;
            animation = new Thread(new Runnable() {
                @Override
                public void run () {
                    // frame cycles 0, 1, 2 and then wraps. Over four seconds that shows conn1,
                    // conn2, conn3, conn1.
                    int frame = 0;
                    while (stateNotification == 0 && Connected == true) {
                        mBuilder.setContentText( "Connecting...");
                        if (frame == 0) {
                            mBuilder.setSmallIcon(R.drawable.conn1);
                        } else if (frame == 1) {
                            mBuilder.setSmallIcon(R.drawable.conn2);
                        } else if (frame == 2) {
                            mBuilder.setSmallIcon(R.drawable.conn3);
                        }
                        frame++;
                        if (frame == 3) {
                            frame = 0;
                        }
                        notificationManager.notify(777, mBuilder.build());
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (Connected == false) {
                        notificationManager.cancel(777);
                        Log.e("GoLog", "Closed notification");
                        return;
                    }
                    // Only modes 1 and 3 get a text here; modes 0 and 2 leave it empty.
                    String afterConnected = "";
                    switch (Configstatics.configSocksIP.serSocksIP.TypeTunnel) {
                        case 0:
                            break;
                        case 1:
                            afterConnected = "Connected Single Tunnel " + getVersion();
                            break;
                        case 2:

                            break;
                        case 3:
                            afterConnected = "Connected WebSocket Tunnel " + getVersion();
                            break;
                    }
                    // Message 10 makes the handler preload an interstitial, which does not happen
                    // when the handler path has already marked FirstSee.
                    if (!FirstSee) {
                        EventBus.getDefault().post(new MessageEvent("", constants.BUS_CONNECTED));
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                        FirstSee = true;
                    }
                    // The connected notification shows the moment it switched, instead of the 0
                    // set in CreateNotification.
                    mBuilder.setShowWhen(true);
                    mBuilder.setWhen(System.currentTimeMillis());
                    mBuilder.setContentText( afterConnected);
                    mBuilder.setSmallIcon(R.drawable.service);
                    notificationManager.notify(777, mBuilder.build());
                }
            });
            animation.start();

        }
        // Posts event code 4. Setting stateNotification to 1 lets the animation thread leave its
        // loop within about one second and switch to the connected text.
        if(what==1) {
            EventBus.getDefault().post(new MessageEvent("Connected Sucess", 4));
            stateNotification = 1;
        }
    }

    /**
     * Each call bumps stock, blocks until the Go side returns and then drops stock. Any result
     * other than "USER" while still Connected reconnects, after a 1.5 s pause, by calling itself
     * on a new thread, which also restarts the animation.
     */
    public void StartSingleConn() {
        SetStatusNotif(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Incrementing before the blocking call and decrementing after it keeps stock
                // above zero exactly while a call is inside StartDirectSocksip.
                sumrest(true,1);
                // customLog ignores its string and always marks the connection as up; cazar always
                // returns 0.
                Lorvevel.setnotifconnected(new Protector() {
                    @Override
                    public long cazar() {
                        return 0;
                    }

                    @Override
                    public void customLog(String s) {
                       SetStatusNotif(1);
                    }
                });
                String stop = new MultipleRunnableAction(socksipService.this).StartDirectSocksip();
                sumrest(false,1);
                // The 1.5 s pause happens only when the user did not end the connection, so a user
                // disconnect returns at once.
                if(!stop.equals(Lorvevel.USER_Disconnect)) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                    }
                }
                if(!stop.equals(Lorvevel.USER_Disconnect)&&Connected==true)
                {
                    Log.e("GoLog", "Closed by system trying");
                    // Disconnects before recursing. The recursive call starts a new thread and
                    // this one then ends, so each retry runs on a fresh thread.
                    Lorvevel.desconexion();
                    StartSingleConn();
                } else{
                    Log.e("GoLog", "Closed by user");
                }
            }
        }).start();
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off. Any failure is shown as a
     * long toast instead of stopping the start.
     */
    private void setWakelock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SocksIP::Etiqueta");
            wakeLock.acquire();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the "SocksIP V" prefix followed by the installed versionName.
     */
    private String getVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "SocksIP V" + packageInfo.versionName;
    }

    public void CreateNotification() {
        // Notification channels exist only from Android O, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, "SocksIP", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setDescription("Notification Primary for SocksIP");
            channel.setLightColor(Color.BLACK);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent_ = new Intent(this, MainActivity.class);
        intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent;
        // From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is passed
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 7, intent_, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 7, intent_, 0);
        }
        // This builder is shared and changed later by the animation thread and the SSH tunnel.
        // Every notify, cancel and startForeground uses id 777.
        mBuilder = new NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.service)
                .setContentIntent(pendingIntent)
                .setContentTitle("SocksIP")
                .setContentText(getVersion())
                .setWhen(0)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // SSH mode keeps its notification silent.
        if (Configstatics.configSocksIP.serSocksIP.TypeTunnel == 2)
            mBuilder.setNotificationSilent();
        notificationManager = NotificationManagerCompat.from(this);
        // notificationId is a unique int for each notification that you must define
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(777, mBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(777, mBuilder.build());
        }
    }

    private void routeTraffic() {
        builder.setSession(getString(R.string.app_name)).setMtu(1500).addAddress("172.16.0.2", 12);
        // If either configured DNS is rejected, the public Google pair is added. When only the
        // second fails, the primary stays as well, giving three servers.
        try {
            builder.addDnsServer(Configstatics.customs.customsConfig.PrimaryDNS);
            builder.addDnsServer(Configstatics.customs.customsConfig.SecondDNS);
        } catch (Exception e) {
            builder.addDnsServer("8.8.8.8");
            builder.addDnsServer("8.8.4.4");
        }
        String[] AllServer = null;
        if (Configstatics.configSocksIP.serSocksIP.TypeTunnel >= 2 && Configstatics.configSocksIP.serSocksIP.TypeTunnel!= 3) {
            if (Configstatics.configSocksIP.serSocksIP.TypeSSHTransport == 0) {
                String[] sparse = Configstatics.configSocksIP.serSocksIP.ProxyHostPort.split("@");
                if (sparse.length > 1) {
                    AllServer = sparse[0].split(":");
                } else {
                    AllServer = Configstatics.configSocksIP.serSocksIP.ProxyHostPort.split(":");
                }
            } else {
                AllServer = Configstatics.configSocksIP.serSocksIP.SSHServer.split(":");
            }
        } else {
            if (Configstatics.configSocksIP.serSocksIP.TypeTunnel <= 1) {
                AllServer = (Configstatics.configSocksIP.serSocksIP.enableFreeServers) ? Configstatics.configSocksIP.serSocksIP.Fserver.split(":") : Configstatics.configSocksIP.serSocksIP.Server.split(":");
            } else {
                AllServer = new String[]{
                        Configstatics.configSocksIP.serSocksIP.CDNHostAddr.split(":")[0],
                        "443"
                };
            }
        }
        if (AllServer.length != 2) {
            AllServer = new String[]{"127.0.0.1", "127.0.0.1"};
        }
        try {

            Map<String, Boolean> byPassApps = Configstatics.customs.customsConfig.byPassApps;
            if (byPassApps != null) {
                for (Map.Entry<String, Boolean> entry : byPassApps.entrySet()) {
                    // Only the keys are used; an app listed with false is still bypassed. An app
                    // that is no longer installed has no traffic to bypass.
                    try {
                        builder.addDisallowedApplication(entry.getKey());
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
            EspacioRed eRouter = new EspacioRed();
            try {
                eRouter.addIP(new CIDRIP(Configstatics.customs.customsConfig.PrimaryDNS, 32), true);
                eRouter.addIP(new CIDRIP(Configstatics.customs.customsConfig.SecondDNS, 32), true);
            } catch (Exception e) {
                // not an IPv4 address: 0.0.0.0/0 below still takes the DNS traffic
            }
            eRouter.addIP(new CIDRIP("0.0.0.0", 0), true);
            //redes privadas disabled
            eRouter.addIP(new CIDRIP("10.0.0.0", 8), false);
            eRouter.addIP(new CIDRIP(AllServer[0], 32), false);
            eRouter.addIP(new CIDRIP("192.168.0.0", 16), false);
            // Each positive range becomes one route; a rejected route is logged with E1 and the
            // rest are still added.
            final List<EspacioRed.ipAddress> endRanges = eRouter.getPositiveIPList();
            for (EspacioRed.ipAddress addr : endRanges) {
                try {
                    builder.addRoute(addr.getIPv4Address(), addr.networkMask);
                } catch (Exception e) {
                    if(MainActivity.CustomSocksipLog!=null)
                    MainActivity.CustomSocksipLog.agregarlog("E1 " + e.getMessage());
                }
            }
        } catch (Exception e) {
            if(MainActivity.CustomSocksipLog!=null)
                if (e.getMessage() != null)
                    MainActivity.CustomSocksipLog.agregarlog("E2: " + e.getMessage());

        }
    }

    /**
     * Mode 0 of MultipleRunnableAction, with no interface; the instance is not kept.
     */
    private void StartSocksip() {
        new MultipleRunnableAction(this, 0, null);
    }

    /**
     * Mode 1 of MultipleRunnableAction, given the tun descriptor; the instance is not kept.
     */
    private void StartTun2Socks(ParcelFileDescriptor mInterface) {
        new MultipleRunnableAction(this, 1, mInterface);
    }


    /**
     * Unregisters the expiry receiver, clears every notification of the app and stops the service
     * and its foreground state.
     */
    private void RemoveNotification() {
        if (expireAdmin != null)
            expireAdmin.Unregister();
        if (notificationManager != null)
            notificationManager.cancelAll();
        stopSelf();
        stopForeground(true);
    }
    /**
     * Stops SSH, the Lorvevel connection and the gateway DNS. An exception there is only printed,
     * so StopTun2Socks below still runs.
     */
    public void StopSocksipTun2socks() {
        try {
            if(sshTunnel!=null)
            sshTunnel.StopTunnelSSH();
            Lorvevel.desconexion();
            binario.ServiceGatewayDNS(this,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        binario.StopTun2Socks();
    }


    /**
     * Synchronized, so the reconnect threads cannot lose updates when they add and subtract at the
     * same time.
     */
    public synchronized void sumrest(boolean sum,int valor)
    {
        if(sum)
        {
            stock = stock + valor;
        } else {
            stock = stock - valor;
        }
        Log.e("GoLog","El stock es "+String.valueOf(stock));
    }
    public static byte DisconnectedDone = 0;
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Teardown runs once per start; later calls only run super.onDestroy.
        if (isStopeed==true)
            return;
        if (isStopeed==false)
            isStopeed = true;
        // Clearing Connected first lets the animation loop cancel the notification and stops
        // StartSingleConn from reconnecting.
        Connected = false;
        DisconnectedDone = 1;
        // The UI gets code 5 when teardown starts, 6 once the notification is removed and 1 at the
        // very end.
        EventBus.getDefault().post(new MessageEvent("", 5));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (wakeLock != null && wakeLock.isHeld())
                    wakeLock.release();
                // Errors while closing the tun are ignored so the remaining teardown still runs.
                if (interfase != null) {
                    try {
                        interfase.close();
                    } catch (Exception e) {
                    }
                }
                 StopSocksipTun2socks();
                RemoveNotification();
                EventBus.getDefault().post(new MessageEvent("", 6));

                // Configuration may be null here when onDestroy came from the start checks. For
                // modes 1 and 3 this loop calls desconexion every 100 ms until stock is 0. For
                // example, an attempt still blocked in StartDirectSocksip keeps stock at 1 and is
                // disconnected again on each pass.
                if( Configstatics.configSocksIP != null && (Configstatics.configSocksIP.serSocksIP.TypeTunnel == 1 || Configstatics.configSocksIP.serSocksIP.TypeTunnel == 3))
                do {
                    try {

                        Thread.sleep(100);
                        Lorvevel.desconexion();
                        Log.e("GoLog","Fail try "+String.valueOf(stock));
                            if (stock==0)
                                break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                } while (true);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // DisconnectedDone becomes 2 only after the final event, about 0.5 s after the
                // loop ends.
                EventBus.getDefault().post(new MessageEvent("", 1));
            DisconnectedDone =2;
            }
        }).start();
    }
}
