package ixveto.com.socksip.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionMonitor;
import com.trilead.ssh2.DynamicPortForwarder;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import lorvevel.Lorvevel;

public class SSHTunnel implements Runnable {



    private String Username, password, RemoteHost,payloadHost,VersionSOCKSIP, proxyHost;
    private NotificationManagerCompat mNotification;
    private NotificationCompat.Builder mBuilder;
    private int remotePort,typeSSHTransport;
    private DynamicPortForwarder mPortForwarded;
    private Connection mConnection;
    private Handler handler;
    private Context ctx;

    private boolean Reconnect = true,isDone = false;
    private boolean Isconnected, onlyDNS = false, oneShotAd = false;
    private int DefaultPort = 8990;
    private String Banner;

    public SSHTunnel(Context context, String Username, String password, String RemoteHost,String ProxyHost,int typeSSHTransport){
        this.Username = Username;
        this.password = password;
        this.RemoteHost = RemoteHost;
        String [] tunelPort = this.RemoteHost.split(":");

        if (tunelPort.length < 2){
            remotePort = 22;
            this.RemoteHost = "127.0.0.1";
        }else {
            remotePort = Integer.parseInt(tunelPort[1]);
            this.RemoteHost = tunelPort[0];
        }

        this.proxyHost = ProxyHost;
        this.typeSSHTransport = typeSSHTransport;
        ctx = context;

    }


    public void enableOneShot(){
        oneShotAd = true;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * DNS mode moves to local port 8001, and StartInsertProxy then starts nothing.
     */
    public void SetDNSTunnel(){
        DefaultPort = 8001;

        onlyDNS = true;
    }

    public void setNotifification(NotificationManagerCompat notification , NotificationCompat.Builder b ){
        mNotification = notification;
        mBuilder = b;
    }

    public void setVersionSOCKSIP(String Version){
        VersionSOCKSIP = Version;
    }



    /**
     * Starts the local forwarder that mConnection later targets. In DNS mode it is skipped.
     */
    public void StartInsertProxy() {

        if (!onlyDNS) {
            Lorvevel.setTypeSSHConn(Long.valueOf(typeSSHTransport));
            Lorvevel.iniciarserver(Configstatics.configSocksIP.serSocksIP.TypeTunnel, "", this.RemoteHost + ":" + String.valueOf(this.remotePort), this.proxyHost, payloadHost, Configstatics.configSocksIP.serSocksIP.startWithHWID);
        }

    }



    public void SetSNI(String sni){
        Lorvevel.setSNI(sni);
    }

    public void SetPayload(String payload){
        this.payloadHost = payload;
    }



    /**
     * One attempt. It returns true after a failed login or a connect exception, and its callers
     * then make the next attempt; the 1.5 s pause spaces the attempts.
     */
    public boolean StartSSHTunnel(){

        Isconnected = false;
        isDone = false;

        /* Si observas no definimos el host remoto, definimos
        * la interfaz local lo que apunta al proxy, mas adelante redirigiremos las conexiones
        * socket al los host del SSHServer
        *
        * */
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Checked after the pause so that a stop requested meanwhile ends here and sets isDone,
        // which releases the wait loop in StopTunnelSSH.
        if (!this.Reconnect){
            this.isDone = true;
            return false;
        }

        mConnection = new Connection("127.0.0.1", this.DefaultPort);
        /* Registra un objeto ConnectionMonitor que se avisara asincronicamente
        * cuando la conexion termine. Si quisieramos tener varios ConnectionMonitor,
        * varias llamadas seran necesarias
        * En este caso, las conexiones se cierran cuando la red es caida asi que puede simplemente
        * llamar a connect otra vez
        */
        mConnection.addConnectionMonitor(new ConnectionMonitor() {

            @Override
            public void connectionLost(Throwable reason) {
                sendMessage("SSH Reconnecting...", 9);
                    mBuilder.setContentText(reason.getMessage());
                    mNotification.notify(777, mBuilder.build());

                // A loss before the login succeeded needs no restart here, because the attempt
                // itself already returns for a retry.
                if(!Isconnected) return;

                if (!Reconnect) {
                    isDone = true;
                    return;
                }

                // Closes both the old connection and the SOCKS forwarder, so port 8000 is free
                // before the next createDynamicPortForwarder.
                mConnection.close();
                try {
                    if (mPortForwarded != null) {
                        mPortForwarded.close();
                    }
                }catch (Exception noClose ){

                }

                notifyUserIsconnected(new long[]{50l, 270l});
                while (StartSSHTunnel()) {
                }
            }

            public void onReceiveInfo(int what, String msg) {
                // Info code 101 carries the server banner, which is posted after a successful
                // login.
                if (what == 101 ){
                    Banner = msg;
                }
            }
        });

        try {

            mConnection.connect(null, 12000, 12000);
            boolean success = false;
            // A connection lost during login throws here, and the catch block below retries.
            success = mConnection.authenticateWithPassword(this.Username, this.password);

            if (success == false) {
                // Closed first: connectionLost runs within close, and the text below is the one
                // that stays.
                mConnection.close();
                mBuilder.setContentText("Error User or Password");
                mNotification.notify(777, mBuilder.build());
                sendMessage("Error Auth User or Password", 9);
                return true;
            } else {
                // From here a lost connection is restarted by connectionLost.
                this.Isconnected = true;
                // isDone is set only once the forwarder exists, so StopTunnelSSH waits for a
                // finished attempt.
                mPortForwarded = mConnection.createDynamicPortForwarder(8000);
                this.isDone = true;
                mBuilder.setWhen(System.currentTimeMillis()).setContentText("SSH Connected by " + this.VersionSOCKSIP);
                mNotification.notify(777, mBuilder.build());
                notifyUserIsconnected(new long[]{50l, 100l, 50l, 100l});
                if (Banner !=null && !Banner.isEmpty() )
                {

                    // The first banner is posted with code 8 and later ones with code 10. After
                    // enableOneShot, even the first uses 10.
                    if (!oneShotAd){
                        EventBus.getDefault().post(new MessageEvent(Banner, 8));
                        oneShotAd = true;

                    }else{
                        EventBus.getDefault().post(new MessageEvent(Banner, constants.BUS_SHOW_BANNER));
                    }

                }
                sendMessage("SSH Connected Happy Browsing",9 );
                sendMessage("",10);
                Log.e("GoLog", "SImon conecto correctamet");
            }

        } catch (Exception e) {
            Log.e("GoLog", "a error before conect");
            return true;
        }


        return false;
    }


    /**
     * Status text travels under the key "message", with what as its kind. This class uses 9 for
     * status lines.
     */
    private void sendMessage(String Message, int what) {
        Message mssg = new Message();
        mssg.what = what;
        Bundle b = new Bundle();
        b.putString("message", Message);
        mssg.setData(b);
        handler.sendMessage(mssg);
    }



    private void notifyUserIsconnected(long[] pattern ) {

        Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(pattern, -1);
    }


    @Override
    public void run() {
        sendMessage("Wait SSH Connecting...", 9);
        StartInsertProxy();
        // The ticker starts and stops under the same enablePinger flag as in StopTunnelSSH. The
        // forwarder gets 1 s before the first connect attempt.
        if (Configstatics.customs.customsConfig.enablePinger) Lorvevel.startTicker();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        while (StartSSHTunnel()) {
        }
    }

    /**
     * Blocks the caller and closes the connection every 200 ms until an attempt sets isDone. It
     * returns only after that.
     */
    public void StopTunnelSSH(){

        this.Reconnect = false;

        /*Gave it a time to wait to stop gracefull**/
        while (!isDone){

            try {
                if (mConnection !=null)mConnection.close();
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        if (Configstatics.customs.customsConfig.enablePinger) Lorvevel.stopTicker();
        Log.e("GoLog","Closed gracefull");
        if (mConnection !=null)mConnection.close();
        if (mPortForwarded !=null) {
            try {
                mPortForwarded.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

            sendMessage("TunnelSSH Stopped", 9);
    }



}
