/*
 * Loads, checks and stores the app's SerSocksIP settings object. The constructor decodes the bytes
 * that Configuration keeps in SharedPreferences, deserializes them through a class filter, then
 * runs checkExpire and CheckCustoms. Any failure replaces serSocksIP with a fresh SerSocksIP and
 * saves it. LoadConfig and LoadConfigStream import a ".sip" file through the same steps and report
 * the outcome with Toasts. SaveSettings and getSerialized serialize the current object and encode
 * it with EncodeTo64; SaveTofile writes that text under SDcard. serSocksIP is public shared state
 * that is replaced whenever a check fails.
 */
package ixveto.com.socksip.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Calendar;

import ixveto.com.socksip.MainActivity;
import ixveto.com.socksip.R;
import ixveto.com.socksip.receivers.ExpireAdmin;
import ixveto.com.socksip.ui.fabs;

public class ConfigSocksIP extends Configuration {

    public SerSocksIP serSocksIP;
    /**
     * Evaluated once when the class loads: a "SocksIP" folder directly under the external storage
     * root, used by SaveTofile.
     */
    public static String SDcard = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/SocksIP";
    private ExpireAdmin expireAdmin;

    private fabs fabsTab;

    private Context ctx;

    /**
     * The message fab is hidden first and shown again only when Mensaje is non-empty. With
     * startWithHWID, every credential field is overwritten by nativo.getid(ctx). With
     * LockwithHWID, a config whose HWID differs from that id is replaced by a default one, saved
     * at once, and false is returned. The overwrite runs before the lock check, so a rejected
     * config loses those values anyway.
     */
    private boolean CheckCustoms() {
        fabsTab.HandleShowFabMensaje(false);
        if (!serSocksIP.Mensaje.isEmpty())
            fabsTab.HandleShowFabMensaje(true);

        if (serSocksIP.startWithHWID) {
            serSocksIP.Password = nativo.getid(ctx);
            serSocksIP.SSHUsername = nativo.getid(ctx);
            serSocksIP.SSHPassword = nativo.getid(ctx);
            serSocksIP.CustomUSernameUDP = nativo.getid(ctx);
            serSocksIP.CustomPasswordUDP = nativo.getid(ctx);
            serSocksIP.DNSUsername = nativo.getid(ctx);
            serSocksIP.DNSPassword = nativo.getid(ctx);
        }
        if (serSocksIP.LockwithHWID) {
            if (nativo.getid(ctx).equals(serSocksIP.HWID)) return true;
            fabsTab.HandleShowFabMensaje(false);
            serSocksIP = new SerSocksIP();
            SaveSettings();
            return false;

        }
        return true;
    }


    private SerSocksIP LoadClass(byte[] data)
            throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // A config holds a SerSocksIP, whose only object fields beside Strings are Longs: no
        // other class is made from a file's bytes.
        ObjectInput in = new ObjectInputStream(bis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Number is allowed because a serialized Long's descriptor chain includes its
                // superclass Number, which is resolved as well. Strings and primitive fields never
                // reach resolveClass, and any other name, arrays included, aborts the read.
                if (!name.equals(SerSocksIP.class.getName()) && !name.equals(Long.class.getName()) && !name.equals(Number.class.getName()))
                    throw new InvalidClassException(name, "not allowed in a config");
                return super.resolveClass(desc);
            }
        };
        return (SerSocksIP) in.readObject();
    }

    /**
     * True only when the global AUTO_TIME setting is 1. If the setting is absent it defaults to 0,
     * which gives false.
     */
    public boolean isTimeAutomatic(Context c) {
        return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * expireFile is in epoch milliseconds; 0 or negative means the config never expires. With an
     * expiry set, a manually set clock is refused outright. If the current time is after
     * expireFile, serSocksIP is reset but not saved; the callers' catch blocks do the saving.
     */
    public void checkExpire() throws Exception {
        if (serSocksIP.expireFile > 0) {
            if (!isTimeAutomatic(ctx))
                throw new Exception(ctx.getString(R.string.incorrectDate));
            Calendar infinit = Calendar.getInstance();
            Calendar dody = Calendar.getInstance();
            dody.setTimeInMillis(serSocksIP.expireFile);

            if (infinit.after(dody)) {
                serSocksIP = new SerSocksIP();
                throw new Exception("File expired");
            }

        }
    }

    /**
     * Reads the whole stream in 2048-byte chunks and throws once the running total passes 3 MiB
     * (3,145,728 bytes), before that chunk is buffered. Size and read errors propagate to the
     * caller. If DecodetoBytes returns null, LoadClass fails inside the try, the config is reset
     * and a Toast is shown. SaveSettings always runs at the end, so the stored data matches
     * serSocksIP, whether it was imported or reset.
     */
    public void LoadConfigStream(InputStream is) throws Exception {
        MainActivity.EnableDebug = false;
        if (MainActivity.CustomSocksipLog != null)
            MainActivity.CustomSocksipLog.ClearData();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[2048];
        int k = 0;
        int total = 0;

        while ((k = is.read(b, 0, b.length)) != -1) {
            total += k;
            if (total > 3 * 1024 * 1024) throw new Exception("File is so big");
            bo.write(b, 0, k);
        }
        // Uses the platform default charset; the file content is Base64 text as written by
        // SaveTofile.
        String da = new String(bo.toByteArray());
        byte[] final_data = DecodetoBytes(da);
        try {
            serSocksIP = LoadClass(final_data);
            checkExpire();
            if (!CheckCustoms())
                throw new Exception("HWID NOT ALLOW CONTACT WITH YOUR CONFIG CREATOR");

            if (serSocksIP.expireFile > 0) {
                Calendar dody = Calendar.getInstance();
                dody.setTimeInMillis(serSocksIP.expireFile);
                int d, m, y;
                d = dody.get(Calendar.DAY_OF_MONTH);
                m = dody.get(Calendar.MONTH) + 1; // Note: zero based!
                y = dody.get(Calendar.YEAR);
                // For example, day 5 with MONTH index 2 formats as " 5/3/" followed by the year.
                String formato = String.format(" %d/%d/%d", d, m, y);
                Toast.makeText(ctx, ctx.getString(R.string.expirein) + formato, Toast.LENGTH_LONG).show();


            }
            Toast.makeText(ctx, ctx.getString(R.string.loadSucess), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            serSocksIP = new SerSocksIP();
            Toast.makeText(ctx, ctx.getString(R.string.invalidFIle) + " Error " + e.getMessage(),
                    Toast.LENGTH_LONG).show();

        }
        SaveSettings();

    }


    /**
     * Only names ending exactly in ".sip" (case-sensitive) are accepted. Every exception,
     * including the size limit thrown by LoadConfigStream, ends in a Toast showing its message.
     */
    public void LoadConfig(String path) {
        String pathofile = path;

        File f = new File(pathofile);

        try {
            if (!f.getName().endsWith(".sip")) throw new Exception("File not allow only sip file");
            FileInputStream is = new FileInputStream(f);
            LoadConfigStream(is);
            is.close();

        } catch (Exception ex) {
            Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * ctx and fabsTab must be assigned before LoadClass runs, because CheckCustoms and checkExpire
     * use them. Failures reset and save a default config silently when the message is null or
     * contains "null array"; other failures also show a Toast.
     */
    public ConfigSocksIP(Context ctx, String portname, fabs fabsTab) {
        super(ctx, portname);
        this.fabsTab = fabsTab;
        this.ctx = ctx;
        byte[] d = getBytes();

        try {
            serSocksIP = LoadClass(d);
            checkExpire();
            if (!CheckCustoms())
                throw new Exception("HWID NOT ALLOW CONTACT WITH YOUR CONFIG CREATOR");

        } catch (Exception e) {

            serSocksIP = new SerSocksIP();
            SaveSettings();
            if (e.getMessage() != null) {
                if (!e.getMessage().contains("null array")) {
                    Toast.makeText(ctx, ctx.getString(R.string.invalidFIle) + " Error " + e.getMessage(),
                            Toast.LENGTH_LONG).show();

                }
            }
        }

    }

    /**
     * Produces the same text as getSerialized and persists it. On IOException it only prints the
     * trace and leaves the stored value unchanged.
     */
    public void SaveSettings() {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(serSocksIP);

            out.close();

            super.SaveLocal(super.EncodeTo64(bos.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void ConfigReset() {
        super.resetConfig();
    }

    /**
     * Returns the encrypted Base64 text as bytes in the default charset. This is the format that
     * LoadConfigStream decodes back.
     */
    public byte[] getSerialized() throws IOException {

        // Serialize the socksip

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;

        out = new ObjectOutputStream(bos);
        out.writeObject(serSocksIP);

        out.close();

        return super.EncodeTo64(bos.toByteArray()).getBytes();

    }

    /**
     * The folder is created when missing. name is appended as given, and an existing file is
     * truncated and overwritten. Serialization or write failures are logged and return false.
     */
    public boolean SaveTofile(String name) {
        byte[] final_data;

        try {

            final_data = getSerialized();

        } catch (IOException e) {
            Log.e("Fail", e.toString());
            return false;
        }

        File root = new File(SDcard);
        if (!root.exists()) {
            root.mkdirs();
        }

        File gpxfile = new File(SDcard + "/" + name);

        try {
            gpxfile.createNewFile();
            FileOutputStream fos = new FileOutputStream(gpxfile);
            try {
                fos.write(final_data);
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {

            Log.e("Fail write file ", e.getMessage());
            return false;
        }


    }


}
