/*
 * Starts the libdnstt.so executable from the native library directory with flags built from the
 * arguments. Both of its output streams go to the log through Discard, and the call blocks until
 * the process exits. StopDNSTT, called from another thread, destroys the stored process, which
 * lets the waiting RunDNSTT return.
 */
package ixveto.com.socksip.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class binarioDNSTT {
    private static Process processDNSTT;
    private static String  DNSTTBinary;

    public static void RunDNSTT(Context ctx,String ProtocolDns, String DnsResolver, String PubKey, String TunnelDomain,String LocalPort,String DOtDNSHost,String DoHsHost,  int Timeouts) throws IOException, InterruptedException {
        DNSTTBinary = ctx.getApplicationInfo().nativeLibraryDir + "/libdnstt.so";
        ArrayList ListParams = new ArrayList<String>();
        ListParams.add(DNSTTBinary);
        ListParams.add("-"+ProtocolDns);
        ListParams.add(DnsResolver);
        ListParams.add("-pubkey");
        ListParams.add(PubKey);
        ListParams.add("-timeout");
        ListParams.add(String.valueOf(Timeouts));

        // An empty host leaves its flag out; a null one throws NullPointerException at isEmpty.
        if (!DoHsHost.isEmpty()){
            ListParams.add("-dohr");
            ListParams.add(DoHsHost);
        }

        if (!DOtDNSHost.isEmpty()){
            ListParams.add("-dotr");
            ListParams.add(DOtDNSHost);
        }

        ListParams.add(TunnelDomain);
        ListParams.add("127.0.0.1"+":"+LocalPort);

        ProcessBuilder p;
        p=new ProcessBuilder(ListParams);
        processDNSTT = p.start();
        InputStream jalada=processDNSTT.getInputStream();
        InputStream fut=processDNSTT.getErrorStream();
        Discard(jalada);
        Discard(fut);
        processDNSTT.waitFor();
        return;
    }

    public static void StopDNSTT(){
        if (processDNSTT!=null)
            processDNSTT.destroy();
    }



    public static void Discard(final InputStream stream) {
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                int estado = 0;
                do
                {
                    byte[] buffer = new byte[2048];
                    try {
                        estado = stream.read(buffer);
                        if (estado<=-1) break;
                        // Each chunk is logged at error level under the GoLog tag as soon as it
                        // arrives, so one output line may be split over two entries.
                        Log.e("GoLog",new String(buffer).substring(0,estado));
                    } catch (Exception e) {
                        break;
                    }
                }while(true);
            }
        });
        t.start();
    }

}
