/*
 * Keeps static state for running the tun2socks executable from the app's native library directory,
 * and for starting or stopping a DNS forwarder in native code. RunThis, reached through
 * ConfigurarEjecutables, fills Tun2SocksBinary. That field stays null until then and is meant as
 * the first element of the params given to RunTun2Socks. RunTun2Socks starts that process, keeps
 * it in proceso for StopTun2Socks, and drains its output on two threads. Agrega appends lines to
 * one shared log string.
 */
package ixveto.com.socksip.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import lorvevel.Lorvevel;

public class binario {
    public static String LogGENERAL;
    private static ProcessBuilder p;
    private static Process proceso;
    public static ProxyGo ProxyGo;

    public static synchronized void Agrega(String texto){
        // Each entry is preceded by a newline, so a log of "a" becomes "a\nb" after Agrega("b").
        // Synchronized keeps two concurrent appends from losing each other's text.
        LogGENERAL=LogGENERAL + "\n" + texto;
    }

    public static void ConfigurarEjecutables(Context ctx) throws IOException{
        RunThis(ctx);

    }

    public static void RunThis(Context ctx){
        Tun2SocksBinary = ctx.getApplicationInfo().nativeLibraryDir + "/libtun2socks.so";

    }
    public static String Tun2SocksBinary;

    public static void StopTun2Socks(){
        if (proceso!=null)
            proceso.destroy();
    }
    /**
     * Params must begin with the executable path, such as Tun2SocksBinary, followed by its
     * arguments. A second call replaces proceso, so StopTun2Socks then reaches only the newest
     * process.
     */
    public static Process RunTun2Socks(Context ctx, ArrayList<String> Params) throws IOException, InterruptedException {
        p = new ProcessBuilder(Params);
        // Relative paths in the params resolve against the app's files directory.
        p.directory(ctx.getFilesDir());
        proceso= p.start();
        final InputStream err = proceso.getErrorStream();
        final InputStream out = proceso.getInputStream();
        // Drain both output streams so the process never blocks on a full pipe
        Thread terrr=new Thread(new Runnable() {
            @Override
            public void run() {
                int estado = 0;
                do
                {
                    byte[] buffer = new byte[2048];
                    try {
                        // read returns -1 at end of stream, which ends the loop; the bytes read
                        // are thrown away.
                        estado = err.read(buffer);
                        if (estado<=-1) break;
                    } catch (Exception e) {
                        break;
                    }
                }while(true);
            }
        });
        terrr.start();

        Thread tout=new Thread(new Runnable() {
            @Override
            public void run() {
                int estado = 0;
                do
                {
                    byte[] buffer = new byte[2048];
                    try {
                        estado =  out.read(buffer);
                        if (estado<=-1) break;
                    } catch (IOException e) {
                        break;
                    }
                }while(true);
            }
        });
        tout.start();

        return proceso;
    }


    public static void  ServiceGatewayDNS(Context ctx, boolean mode) throws IOException, InterruptedException {
        // true runs startdns on a new thread and returns at once; false calls stopdns on the
        // calling thread.
        if (mode == true) {

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Lorvevel.startdns("0.0.0.0:8395",
                            Configstatics.customs.customsConfig.PrimaryDNS + ":53",
                            Configstatics.customs.customsConfig.SecondDNS + ":53",
                            "/data/data/com.ixveto.sockstunnel/cache/newtools.bin");
                }
            });
            t.start();

        } else {
            Lorvevel.stopdns();
        }
    }



}
