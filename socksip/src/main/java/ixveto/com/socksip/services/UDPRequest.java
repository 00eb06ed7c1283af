/*
 * Runs the UDP Request VPN as a foreground service: onStartCommand prepares config-derived auth
 * data, a main-looper handler, the notification and the expiry alarm, then starts a worker thread
 * on run(). The worker logs in through Lorvevel.auth, builds the tun interface from the returned
 * virtual address, detaches its descriptor into Lorvevel and starts the tunnel. RunTunnel then
 * repeats a cycle: each time startClient returns, it tears down tun and UDP, logs in again and
 * rebuilds the interface. Worker output reaches the UI only through SendMessage, whose what codes
 * select toast, log, notification text or ad preload. onDestroy runs its teardown once, interrupts
 * the worker and finishes cleanup on a separate thread.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Iterator;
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
import ixveto.com.socksip.utils.constants;

import org.greenrobot.eventbus.EventBus;

import lorvevel.Lorvevel;
import lorvevel.XUDPLog;

/**
 * VPN service for UDP Request mode. It authenticates, builds the tun interface and hands it to
 * Lorvevel, then re-authenticates whenever the client returns.
 */
public class UDPRequest extends VpnService implements Handler.Callback,  Runnable
{
    /**
     * Set to the current instance on each start so other code can reach the running service.
     */
    public static UDPRequest udpRequest= null;
    private NotificationManagerCompat notificationManager;
    /**
     * Bound to the main looper and created before the worker starts, because run() calls
     * SendMessage immediately.
     */
    private Handler handler;



    PowerManager.WakeLock wakeLock;

    private ExpireAdmin expireAdmin;

    /**
     * Used both to create the channel and to build the notification, so the two must match.
     */
    private String DEFAULT_CHANNEL_ID="SOCKSIP UDPR";
    /**
     * Kept so handleMessage can change the text of notification 777 without rebuilding it.
     */
    private NotificationCompat.Builder mBuilder=null;

    /**
     * After detachFd the raw descriptor belongs to Lorvevel; this object only serves the close in
     * StopOnlyTUN.
     */
    private ParcelFileDescriptor fd;
    /**
     * Replaced on every routeTraffic call; establish() must be called on it afterwards, so
     * routeTraffic always comes first.
     */
    private VpnService.Builder builder;

    /**
     * Runs run(); onDestroy interrupts it and joins it in 200 ms steps.
     */
    private Thread worker;
    private String TAG="UDPRequest";
    /**
     * Makes onDestroy act once per start; reset to false in onStartCommand.
     */
    private boolean isClosed = false;
    private Data authData;
    /**
     * run() branches on this; onStartCommand sets it to 0 on each start.
     */
    private int SATE=0;
    /**
     * authData and handler are set before the worker starts because run() uses both.
     * START_NOT_STICKY means the system does not restart the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {


       // Reset on every start so the first successful login of this session posts BUS_CONNECTED and
       // preloads the interstitial once.
       FirstSee=false;

       udpRequest=this;
       isClosed= false;

       authData= getAuthData();

       handler= new Handler(this.getMainLooper(), this);


       // Calls startForeground, which must happen soon after start for a foreground service.
       CreateNotification();

       // Enables notification text updates in handleMessage case 3; onDestroy clears it.
       socksipService.Connected=true;
        SATE =  0;


        worker= new Thread(this);
        worker.start();

        // When the expiry alarm fires, the callback tears down the service through onDestroy.
        expireAdmin=  new ExpireAdmin(this, new ExpireCallBackX()
        {
            @Override
            public void run() {
                onDestroy();
            }

        });
        SetupExpireIfneed();


       if(Configstatics.customs.customsConfig.EnableWakeLock){ setWakelock();}

        return START_NOT_STICKY;
    }
    /**
     * A partial wake lock keeps the CPU running with the screen off. It is acquired without a
     * timeout and released by the cleanup thread in onDestroy; failures are shown as a toast.
     */
    private void setWakelock()
    {
        try {

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SocksIP::Etiqueta");

            wakeLock.acquire();

        }
            catch (Exception e){Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();}


    }

    /**
     * No config means no alarm at all. A missing server section registers with both values 0. Type
     * 0 uses the server's expiration and expireFile, and any other type passes 0 for expiration
     * but keeps expireFile. Every branch that sets an alarm registers first.
     */
    private void SetupExpireIfneed()
    {
        if(Configstatics.configSocksIP==null)
        {

            return;
        }

        if(Configstatics.configSocksIP.serSocksIP==null)
        {
            expireAdmin.Register();
            expireAdmin.InitAlarm(0L, 0L);

            return;
        }
        if(Configstatics.configSocksIP.serSocksIP.UDPRequestType==0)
        {
            expireAdmin.Register();
            expireAdmin.InitAlarm(Configstatics.configSocksIP.serSocksIP.expiration,
                    Configstatics.configSocksIP.serSocksIP.expireFile);

        }
        else
        {
            expireAdmin.Register();
            expireAdmin.InitAlarm(0L,
                    Configstatics.configSocksIP.serSocksIP.expireFile);
        }


    }


    private Data getAuthData()
    {
       Data authData= new Data();

       if(Configstatics.configSocksIP!=null && Configstatics.configSocksIP.serSocksIP!=null)
       {
           if(Configstatics.configSocksIP.serSocksIP.UDPRequestType==0)
           {
               authData.IP= Configstatics.configSocksIP.serSocksIP.Fserver;
               String ip[]= authData.IP.split(":");
               if(ip.length>=2)
               {
                   authData.IP= ip[0];
               }
               authData.Username= Lorvevel.es(Configstatics.configSocksIP.serSocksIP.Fpassword, 1);
               authData.password= authData.Username;
           }
           else
           {
               authData.IP= Configstatics.configSocksIP.serSocksIP.CustomServerUDP;
               authData.Username= Configstatics.configSocksIP.serSocksIP.CustomUSernameUDP;
               authData.password= Configstatics.configSocksIP.serSocksIP.CustomPasswordUDP;
           }

           authData.enableBind=Configstatics.configSocksIP.serSocksIP.enableBinding;
           authData.startPort= Configstatics.configSocksIP.serSocksIP.remotePortUDP;  //remotePort
           authData.endPort=  Configstatics.configSocksIP.serSocksIP.endPort;

           authData.TX = Configstatics.configSocksIP.serSocksIP.SenderC;
           authData.RX = Configstatics.configSocksIP.serSocksIP.ReceiverC;
       }
       else
       {
           authData.enableBind=false;
           authData.IP= "127.0.0.1";
           authData.startPort = 53;
           authData.endPort = 54;
           authData.password="d";
           authData.Username="dd";
           authData.RX=1;
           authData.TX=1;


       }






       return authData;
    }


    /**
     * Usable from any thread: the text goes under key "m" and the code in what, and handleMessage
     * reads both on the main thread.
     */
    private void SendMessage(String msg, int what)
    {
        Message message= new Message();
        Bundle bundle= new Bundle();
        bundle.putString("m", msg);
        message.what= what;
        message.setData(bundle);
        handler.sendMessage(message);

    }
    /**
     * The first argument is the UDP server IP as run() passes it, and the second is the virtual IP
     * from auth, added with an /8 prefix. DNS servers come from config, falling back to the Google
     * public pair if adding them throws.
     */
    private void routeTraffic(String primaryDNS, String addresVPN)
    {
        builder  = new VpnService.Builder();
        builder.setSession(getString(R.string.app_name))
                .setMtu(1250)
                .addAddress(addresVPN, 8);



        try
        {
            builder.addDnsServer(Configstatics.customs.customsConfig.PrimaryDNS);
            builder.addDnsServer(Configstatics.customs.customsConfig.SecondDNS);
        }
        catch (Exception e)
        {
            builder.addDnsServer("8.8.8.8");
            builder.addDnsServer("8.8.4.4");
        }
        CIDRIP bl;
        CIDRIP wl;

        List<EspacioRed.ipAddress> pl ;
        try
        {

            // Only the keys are read, so every listed package is excluded from the VPN whatever
            // its Boolean value. A package that is not installed is skipped.
            Map<String, Boolean> byPassApps =Configstatics.customs.customsConfig.byPassApps;
            // A missing map simply means no app is excluded.
            if(byPassApps!=null) {
                Iterator<Map.Entry<String, Boolean>> itr = byPassApps.entrySet().iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, Boolean> entry = itr.next();

                    String packageName = entry.getKey();
                    try {
                        builder.addDisallowedApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                    }


                }
            }

            EspacioRed espacioRed= new EspacioRed();
            try {
                wl = new CIDRIP(Configstatics.customs.customsConfig.PrimaryDNS, 32);
                espacioRed.addIP(wl, true);
                wl = new CIDRIP(Configstatics.customs.customsConfig.SecondDNS, 32);
                espacioRed.addIP(wl, true);
            } catch (Exception e) {
                // not an IPv4 address: 0.0.0.0/0 below still takes the DNS traffic
            }
            wl = new CIDRIP("0.0.0.0", 0);
            espacioRed.addIP(wl, true);

            bl = new CIDRIP(primaryDNS, 32);
            espacioRed.addIP(bl, false);

            bl = new CIDRIP("172.16.0.0", 12);
            espacioRed.addIP(bl, false);

            bl = new CIDRIP("192.168.0.0", 16);
            espacioRed.addIP(bl, false);

            pl = espacioRed.getPositiveIPList();
            for(EspacioRed.ipAddress ipAddress: pl)
            {
                try
                {

                    // A route that fails is logged with the prefix E1 and skipped, and the other
                    // routes are still added. Any exception outside this loop ends route setup
                    // silently and keeps what was already added.
                    builder.addRoute(ipAddress.getIPv4Address(), ipAddress.networkMask);
                }
                catch (Exception e)
                {
                    if(MainActivity.CustomSocksipLog!=null)
                    MainActivity.CustomSocksipLog.agregarlog( "E1 " +e.getMessage());
                }
            }
        }
        catch (Exception e)
        {



        }



    }
    /**
     * The channel is created only on Android O and later, where channels exist. The pending intent
     * reopens MainActivity with request code 7 and, on Android S and later, FLAG_IMMUTABLE, which
     * those versions require. Notification id 777 is shared with the updates in handleMessage.
     */
    public void CreateNotification()
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(DEFAULT_CHANNEL_ID,
                    "SocksIP", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setDescription("Notification Primary for SocksIP");
            notificationChannel.setLightColor(Color.BLACK);
            NotificationManager notificationManager = (NotificationManager)

                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            resultPendingIntent = PendingIntent.getActivity(this, 7, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        }
        else
        {
            resultPendingIntent = PendingIntent.getActivity(this, 7, resultIntent, 0);

        }

       this.mBuilder = new NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.service)
                .setContentIntent(resultPendingIntent)
                .setContentTitle("SocksIP")
                .setContentText(getVersion())
                .setWhen(0)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationManager= NotificationManagerCompat.from(this);


              // From Android 14 a foreground service type must be given, here special use.
              if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {

                this.startForeground(777, mBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);




            } else
            {

                this.startForeground(777, mBuilder.build());


            }


    }
    /**
     * Gives the notification text, for example "SocksIP V" followed by the versionName from the
     * package manager.
     */
    private String getVersion()
    {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;

        try
        {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(),0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return  "SocksIP V"+packageInfo.versionName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void PrecargarIntersitial()
    {
        AdsManager adsManager = new AdsManager(this);
        adsManager.CargarIntersitial();
    }

    /**
     * Runs on the main thread. Code 1 shows a toast, 2 logs, 3 sets the notification text only
     * while Connected, so updates after onDestroy are dropped, and 4 preloads an interstitial.
     * Returning true marks every message as handled.
     */
    @Override
    public boolean handleMessage(Message message)
    {

        switch (message.what)
        {
            case 1:
             Toast.makeText(this, message.getData().getString("m"), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Log.e(TAG,"LOG " + message.getData().getString("m"));
                if(MainActivity.CustomSocksipLog!=null)
                {
                    MainActivity.CustomSocksipLog.agregarlog(message.getData().getString("m"));
                }
                break;
            case 3:
                if (socksipService.Connected)
                {
                    mBuilder.setContentText(message.getData().getString("m"));

                    notificationManager.notify(777, mBuilder.build());
                }
                break;
            case 4:
                PrecargarIntersitial();
                break;
        }
        return true;
    }
    /**
     * Converts through the decimal string, for example 53 becomes "53" and then 53L, which equals
     * plain widening.
     */
    private Long intToLong(int value)
    {
        return  Long.valueOf(  String.valueOf(value));
    }
    private boolean FirstSee= false;
    /**
     * Retries Lorvevel.auth against IP plus ":53" until it succeeds or the thread is interrupted.
     * A reply starting with "error", in any case, counts as a failure and is toasted. Any other
     * reply is taken as the virtual IP. Only the first success after each start posts
     * BUS_CONNECTED and requests the ad preload. If the loop ends by interrupt, the error is
     * "interrupted".
     */
    private UDPAux SuccessLogued()
    {

        UDPAux aux = new UDPAux();
        while (!Thread.currentThread().isInterrupted())
            {
                String	 result = Lorvevel.auth(authData.IP+":53",
                        intToLong( authData.startPort),
                        intToLong(authData.endPort),
                        intToLong(authData.RX),
                        intToLong(authData.TX),
                        authData.Username,
                        authData.password, authData.enableBind);

                if(result.toLowerCase().startsWith("error"))
                {
                   SendMessage("Error Connecting UDP " + result, 1);
                }else
                {
                    aux.sucess=true;
                    aux.VirtualIP=result;

                    if(!FirstSee)
                    {
                        FirstSee=true;
                        EventBus.getDefault().post(new MessageEvent("", constants.BUS_CONNECTED));

                        SendMessage("",4);

                    }

                    break;
                }
            }

        if(!aux.sucess)
        {
            aux.sucess=false;
            aux.error="interrupted";
        }



        return aux;
    }
    /**
     * Close errors, including a null fd before the first establish, are ignored, then Lorvevel is
     * told to stop the tun.
     */
    private void StopOnlyTUN()
    {
        try
        {
            fd.close();
        }
        catch (Exception e)
        {

        }
        Lorvevel.stopTun();
    }
    private void StopOnlyUDP()
    {
        Lorvevel.stopUDP();
    }
    /**
     * Tun is stopped before UDP; both the reconnect path and onDestroy use this pair.
     */
    private void StopInternalUDPRequest()
    {
        StopOnlyTUN();
        StopOnlyUDP();
    }


    /**
     * Lorvevel log lines are sent on as code 2 messages. Then come login, routing, establish,
     * detaching into Lorvevel and startTun, with RunTunnel last. establish returns null when VPN
     * permission is not granted, and that case ends the service.
     */
    @Override
    public void run()
    {
        if (SATE == 0)
        {
            Lorvevel.setUDPLogCallBack(new XUDPLog()
            {
                @Override
                public void log(String s)
                {
                    SendMessage(s, 2);
                }
            });



            SendMessage("authenticating...", 3);
            UDPAux uDPAux=  SuccessLogued();
            if(!uDPAux.sucess)
            {

               SendMessage( "Error connecting "+ uDPAux.error,1);
               onDestroy();
               return;
            }
            SendMessage("Tunneld UDP Request Connected :D", 1);
            SendMessage("Tunneld UDP Request Connected :D", 2);

            SendMessage("UDP Request Connected " + getVersion(), 3);





            routeTraffic(authData.IP, uDPAux.VirtualIP);

            fd =builder.establish();
            if(fd ==null)
            {
                SendMessage( "Error connecting fd "+ uDPAux.error,1);
                onDestroy();return;
            }



            // detachFd passes ownership of the raw descriptor to Lorvevel, so closing fd
            // afterwards no longer closes it.
            Lorvevel.initVPN(intToLong(fd.detachFd()));
            Lorvevel.startTun();
            RunTunnel();

        }
        else
        {
            SendMessage("authenticating", 3);


            UDPAux uDPAux=  SuccessLogued();


            if(!uDPAux.sucess)
            {
                SendMessage(uDPAux.error, 1);
                SendMessage( uDPAux.error,2);
                onDestroy();
                return;
            }


            SendMessage( "UDP Request Connected",3);

            SendMessage( "Connected Sucessfully",1);
            routeTraffic(authData.IP, uDPAux.VirtualIP);

            fd =builder.establish();

            if(fd ==null)
            {
                SendMessage(uDPAux.error, 1);
                SendMessage(uDPAux.error,2);
                onDestroy();
                return;
            }



            Lorvevel.initVPN(intToLong(fd.detachFd()));
            Lorvevel.startTun();
            RunTunnel();
        }
    }
    /**
     * Each pass waits for startClient to return, tears down tun and UDP before logging in again,
     * and then installs a fresh interface. The loop ends, and with it the worker, when login is
     * interrupted or establish gives no descriptor.
     */
    private void RunTunnel()
    {
        tito :
        while (true)
        {
            Lorvevel.startClient();
            StopInternalUDPRequest();

            SendMessage("Reconnecting...", 1);
            SendMessage("Reconnecting...", 2);
            SendMessage("Reconnecting...", 3);

            UDPAux uDPAux=  SuccessLogued();

            if(!uDPAux.sucess)
            {
                SendMessage( uDPAux.error,1);
                SendMessage(uDPAux.error,2);
                break tito;
            }else
            {
                SendMessage( "Connected Sucessfully",1);

                SendMessage( "UDP Request Connected",3);
                try
                {
                    routeTraffic(authData.IP, uDPAux.VirtualIP);
                    fd=builder.establish();
                }
                catch (Exception e)
                {
                    // the old descriptor was handed to Lorvevel already
                    fd = null;

                }



                if(fd ==null)
                {
                    SendMessage( "Error FD try disconnect",1);
                    SendMessage( "Error FD try disconnect",2);
                    SendMessage( "Error FD try disconnect",3);
                    break tito;
                }
                else
                {

                    Lorvevel.initVPN(intToLong(fd.detachFd()));
                    Lorvevel.startTun();
                }
            }

        }

    }
    /**
     * Cancels every notification of the app, stops the service and removes it from the foreground.
     */
    private void removeNotifications()
    {
        notificationManager.cancelAll();
        stopSelf();
        stopForeground(true);
    }

    /**
     * Only the first call does work until the next start. It posts event 5 at once and interrupts
     * the worker. Interrupting alone ends only the login loop, so the helper thread calls the stop
     * pair again after every 200 ms join until the worker dies, stops once more, waits 2700 ms,
     * removes notifications and posts events 6 and 1.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.isClosed)
        {
            return;
        }
        this.isClosed = true;
        socksipService.Connected=false;

        if(expireAdmin !=null){expireAdmin.Unregister();}
        EventBus.getDefault().post(new MessageEvent("", 5));
        if(this.worker!=null)
        {
            this.worker.interrupt();
        }


        new Thread(new Runnable() {
            @Override
            public void run()
            {

                try
                {

                    if(wakeLock!=null && wakeLock.isHeld()){wakeLock.release();}
                    do
                    {
                        StopInternalUDPRequest();

                        worker.join(200);
                    } while (worker.isAlive());
                    StopInternalUDPRequest();

                     Thread.sleep(1500 + 1200);


                     removeNotifications();

                    EventBus.getDefault().post(new MessageEvent("", 6));
                    EventBus.getDefault().post(new MessageEvent("", 1));




                }
                catch (Exception e)
                    {
                        Log.e(TAG, "HUbo una exception " + e.getMessage());
                        e.printStackTrace();

                    }

            }
        }).start();


    }

    /**
     * Result of SuccessLogued; VirtualIP is the auth reply and becomes the tun address.
     */
    public class UDPAux
    {
        public boolean sucess = false;
        public String VirtualIP = "";
        public  String error ="";
    }

    /**
     * Port range and RX/TX counts are passed to Lorvevel.auth as longs.
     */
    public class Data
    {
        /**
         * For type 0 this is the host without its port; ":53" is appended at login.
         */
        public String IP;
        public String Username;
        public String password;
        public boolean enableBind;
        /**
         * Taken from remotePortUDP.
         */
        public int startPort;
        public int endPort;
        public int TX;
        public int RX;


    }
}
