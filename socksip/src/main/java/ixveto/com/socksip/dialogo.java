/*
 * Shows alert dialogs on a given context. SetMensaje stores the text and returns the object for
 * chaining. MostrarMensaje makes a fresh builder and shows the text with one button. Without
 * isCustom that button copies the text to the clipboard; with isCustom it just closes.
 * MostarDialogo reuses that builder, so MostrarMensaje must run first.
 */
package ixveto.com.socksip;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class dialogo
{
    private AlertDialog.Builder mAlertdialog;
    private Context ctx;
    private String mensaje="";
    private String HWID;
    private AppCompatActivity activad;


    public dialogo(Context ctx,AppCompatActivity activad)
    {
        this.ctx=ctx;
        this.activad=activad;
    }

    public dialogo SetMensaje(String mensaje)
    {
        this.mensaje=mensaje;
        return this;
    }

    public void MostrarMensaje(boolean isCustom)
    {
        // A new builder on each call keeps buttons and text from an earlier dialog from carrying
        // over.
        mAlertdialog=new AlertDialog.Builder(this.ctx);
        CopyClipBoarMessageOrCustom(isCustom);
    }

    private void CopyClipBoarMessageOrCustom(boolean isCustom)
    {

        mAlertdialog.setMessage(mensaje);
        // For example, isCustom false labels the button "Copy ClipBoard" and its click copies the
        // text; true labels it "OK".
        mAlertdialog.setPositiveButton(!isCustom?"Copy ClipBoard":"OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // AlertDialog buttons dismiss the dialog on their own, so returning here leaves OK
                // as a plain close.
                if(isCustom==true)return;
                ClipboardManager cb =(ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip's label is "HWID", and its content is whatever SetMensaje stored.
                ClipData cp=ClipData.newPlainText("HWID",mensaje);
                cb.setPrimaryClip(cp);
                Toast.makeText(ctx,"HWID Copied",Toast.LENGTH_LONG).show();
                return;
            }
        });



        mAlertdialog.show();
    }
    /**
     * Uses mAlertdialog as MostrarMensaje left it, with no new builder.
     */
    private void MostarDialogo(String mensaje,String link)
    {

        this.mAlertdialog.setMessage(mensaje);

        mAlertdialog.setPositiveButton("Update Now.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                //Abre el navegador
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // Starting from an Activity means the browser intent needs no NEW_TASK flag.
                activad.startActivity(intent);

            }
        });

        // A null listener makes "Later." only close the dialog.
        mAlertdialog.setNegativeButton("Later.",null);
        mAlertdialog.show();

    }

}
