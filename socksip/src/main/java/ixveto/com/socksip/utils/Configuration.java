/*
 * Base for persisting one encrypted, Base64-encoded string under the key "RawData" in a private
 * SharedPreferences file named by portname. The constructor caches that string once, and getBytes
 * decodes only the cached copy. Later calls to SaveLocal or resetConfig therefore do not change
 * what getBytes returns on the same instance.
 */
package ixveto.com.socksip.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class Configuration {

    protected Cifrado cifrado;

    protected SharedPreferences pf;
    private String RawData="";
    private String RAWDATA="RawData";

    protected Configuration(Context ctx, String portname)
    {
        cifrado=new Cifrado();
        this.pf =ctx.getSharedPreferences(portname,Context.MODE_PRIVATE);
        this.RawData=pf.getString(RAWDATA,"");

    }

    protected byte[] getBytes(){
        return DecodetoBytes(RawData);


    }

    /**
     * Encrypts with cifrado, then Base64-encodes. Returns "" if one of the caught cipher
     * exceptions occurs, and callers would then store that empty string.
     */
    protected String EncodeTo64(byte[] data)
    {
        String ext_data="";
        try {
            byte[] enc_data= cifrado.Encrypt(data);
            ext_data= Base64.encodeToString(enc_data,Base64.DEFAULT);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return ext_data;
    }


    /**
     * Reverses EncodeTo64. Any failure, such as malformed Base64 or a decryption error, returns
     * null instead of throwing, so callers must handle null.
     */
    protected byte[] DecodetoBytes(String data)
    {
        byte decodedString[]=null;
        try {
            decodedString = Base64.decode(data,Base64.DEFAULT);
            decodedString = cifrado.Decrypt(decodedString);
        } catch (Exception e) {
            return null;
        }

        return decodedString;
    }

    protected void resetConfig(){
        SaveLocal("");
    }

    /**
     * apply() writes asynchronously, and the cached RawData field is not updated.
     */
    protected void SaveLocal(String data)
    {
        SharedPreferences.Editor persistida = pf.edit();
        persistida.putString(RAWDATA, data);
        persistida.apply();

    }


}
