/*
 * Groups start-up work and device helpers used across the app. Loading the class derives one AES
 * key from fixed inputs, and xyz uses that key to encrypt and decrypt byte arrays. getid computes
 * the device fingerprint and caches it. iniciar forces the class loading, fills that cache and
 * marks two bundled executables runnable. Calling iniciar first moves the key derivation and the
 * hashing off the threads that later call xyz or getid.
 */
package ixveto.com.socksip.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Start-up step, device id, string lookup and the cipher behind Cifrado.
 */
public class nativo {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    /**
     * The AES block size; every ciphertext is stored with its IV in front.
     */
    private static final int IV_LEN = 16;

    /**
     * The same key on every device, so a .sip exported on one phone imports on another. Derived
     * once, when this class is first initialised (iniciar does that off the main thread).
     */
    private static final SecretKeySpec llave = derivarLlave();

    /**
     * Cached result of getid, null until the first call.
     */
    private static String hwid;

    private static SecretKeySpec derivarLlave() {
        try {
            // PBKDF2 with 10,000 iterations and a 128-bit output gives an AES-128 key, and the
            // same fixed inputs give the same key every time.
            PBEKeySpec spec = new PBEKeySpec("ixveto.com.socksip".toCharArray(),
                    "SocksIP config".getBytes(StandardCharsets.UTF_8), 10000, 128);
            byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return new SecretKeySpec(k, "AES");
        } catch (GeneralSecurityException e) {
            // The exception is wrapped as unchecked because a static initialiser cannot throw
            // checked exceptions; a failure here leaves the class unusable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Run by SplashScreen on a background thread before MainActivity opens: initialises the given
     * class (here nativo itself, so the key above is derived now), computes the HWID and makes the
     * executables that binario and binarioDNSTT start runnable.
     */
    public static void iniciar(Context ctx, Class<?> clase) {
        try {
            // Passing true runs the class's static initialisers now; a missing class is only
            // logged, so the rest of start-up still runs.
            Class.forName(clase.getName(), true, clase.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        getid(ctx);
        String dir = ctx.getApplicationInfo().nativeLibraryDir;
        for (String exe : new String[]{"libtun2socks.so", "libdnstt.so"}) {
            File f = new File(dir, exe);
            // Only files that exist and lack the execute bit are changed.
            if (f.exists() && !f.canExecute())
                f.setExecutable(true);
        }
    }

    /**
     * This device's HWID: SHA-256 of ANDROID_ID and the Build fields, first 16 bytes in upper-case
     * hex. The same on every call on one device.
     */
    public static synchronized String getid(Context ctx) {
        // Because the method is synchronized, concurrent first calls compute the value once and
        // all see the same one.
        if (hwid != null) return hwid;
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes the text null through string concatenation, so the hash is
        // still computed.
        String datos = androidId + "|" + Build.MANUFACTURER + "|" + Build.BRAND + "|" + Build.MODEL
                + "|" + Build.DEVICE + "|" + Build.BOARD + "|" + Build.HARDWARE;
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(datos.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // The first 16 of the 32 digest bytes, two hex digits each, give a 32-character id.
            for (int i = 0; i < 16; i++)
                sb.append(String.format(Locale.US, "%02X", h[i]));
            hwid = sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return hwid;
    }

    public static String getString(Context ctx, int id) {
        // A plain pass-through to Context.getString, so id must name a string resource.
        return ctx.getString(id);
    }

    /**
     * mode 1 encrypts: a random IV followed by the AES/CBC ciphertext. mode 2 decrypts that form.
     */
    public static byte[] xyz(byte[] data, int mode) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        try {
            Cipher c = Cipher.getInstance(CIPHER);
            if (mode == 1) {
                byte[] iv = new byte[IV_LEN];
                // A fresh random IV on each call means the same input encrypts differently every
                // time.
                new SecureRandom().nextBytes(iv);
                c.init(Cipher.ENCRYPT_MODE, llave, new IvParameterSpec(iv));
                byte[] enc = c.doFinal(data);
                // copyOf extends the IV array to the full length, and the ciphertext is copied in
                // after byte 16, giving the IV followed by the ciphertext.
                byte[] out = Arrays.copyOf(iv, IV_LEN + enc.length);
                System.arraycopy(enc, 0, out, IV_LEN, enc.length);
                return out;
            }
            // Any other mode is rejected before the data is touched.
            if (mode != 2)
                throw new IllegalArgumentException("mode " + mode);
            // Input shorter than an IV cannot be in this format, so it is reported the same way as
            // other data that will not decrypt.
            if (data == null || data.length < IV_LEN)
                throw new BadPaddingException("data too short");
            c.init(Cipher.DECRYPT_MODE, llave, new IvParameterSpec(data, 0, IV_LEN));
            return c.doFinal(data, IV_LEN, data.length - IV_LEN);
        } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
