/*
 * Keeps a CustomsConfig in Configuration storage under nameFile, using the same serialize, encrypt
 * and Base64 round trip as ConfigSocksIP. Construction loads the stored object or falls back to
 * defaults, and SaveSettings writes the current customsConfig back.
 */
package ixveto.com.socksip.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Customs extends  Configuration {

    public CustomsConfig customsConfig;

    /**
     * Returns early only on a successful read. Null or empty data, or any exception, falls through
     * to a default CustomsConfig, so customsConfig is never null after construction.
     */
    private void LoadClass(byte[] data)
    {
        if(data!=null&&data.length>0)
            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                ObjectInput in = new ObjectInputStream(bis);
                customsConfig=(CustomsConfig) in.readObject();
                return;
            } catch (Exception e) {
                Log.e("Class not foud", "E " + e.getMessage());
                e.printStackTrace();
            }
        customsConfig=new CustomsConfig();

    }

    public Customs(Context ctx,String nameFile)
    {
        super(ctx,nameFile);


        LoadClass(super.getBytes());

    }

    /**
     * On IOException it only prints the trace, leaving the stored value unchanged.
     */
    public void SaveSettings( ) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        try {
            out = new ObjectOutputStream(bos);
            out.writeObject(customsConfig);

            out.close();

            super.SaveLocal(super.EncodeTo64(bos.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
