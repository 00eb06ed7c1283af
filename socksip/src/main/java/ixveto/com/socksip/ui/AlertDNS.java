/*
 * Dialog for editing the shared custom network settings in Configstatics.customs.customsConfig:
 * the DNS pair, Badvpn server, UDP, wake lock, pinger and timeout. The constructor binds the
 * views, fills them from the config and then builds the dialog. The accept button writes the
 * values back and calls SaveSettings, and either button closes the dialog.
 */
package ixveto.com.socksip.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.Configstatics;

public class AlertDNS extends AlertDialog.Builder implements View.OnClickListener {

    private Context ctx;
    private EditText BadvpnServer;
    private EditText dns;
    private CheckBox EnableUDP;
    private CheckBox enableWackelock;
    private CheckBox enablePinger;
    private EditText edtTimeout;
    private AlertDialog alerta;

    /**
     * configureViews runs after SetViews because it writes into the fields that SetViews looks up.
     */
    public AlertDNS(Context context, LayoutInflater layout) {
        super(context);
        ctx = context;
        View v = layout.inflate(R.layout.dns, null);
        SetViews(v);
        configureViews();
        this.setView(v);
        alerta = this.create();
        alerta.getWindow().setBackgroundDrawable(ctx.getResources().getDrawable(android.R.color.transparent));
    }

    private void SetViews(View v)
    {
        Button btnCancelar = (Button) v.findViewById(R.id.cancelar);
        btnCancelar.setOnClickListener(this);
        Button btnAceptar = (Button) v.findViewById(R.id.aceptar);
        btnAceptar.setOnClickListener(this);
        dns = (EditText) v.findViewById(R.id.edtDNS);
        BadvpnServer = (EditText) v.findViewById(R.id.edtBadvpn);
        EnableUDP = (CheckBox)v.findViewById(R.id.chkEnableUDP);
        enableWackelock = (CheckBox)v.findViewById(R.id.chckEnableWackeLock);
        enablePinger = (CheckBox)v.findViewById(R.id.enablePinger);
        edtTimeout = (EditText)v.findViewById(R.id.edtTimeout);
    }

    private void configureViews()
    {
        BadvpnServer.setText(Configstatics.customs.customsConfig.BadvpnServer);
        EnableUDP.setChecked(Configstatics.customs.customsConfig.EnableUDP);
        enableWackelock.setChecked(Configstatics.customs.customsConfig.EnableWakeLock);
        enablePinger.setChecked(Configstatics.customs.customsConfig.enablePinger);
        // Both DNS servers share one field joined by ";", the same format that onClick splits back
        // apart.
        String formDNS = Configstatics.customs.customsConfig.PrimaryDNS + ";" + Configstatics.customs.customsConfig.SecondDNS;
        dns.setText(formDNS);
        edtTimeout.setText(String.valueOf(Configstatics.customs.customsConfig.timeout));
    }

    /**
     * Any exception from showing the dialog is caught and ignored, so a failed show produces no
     * message.
     */
    public void Mostrar()
    {
        try {
            alerta.show();
        }
        catch (Exception e)
        {

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aceptar) {
            String doshost = dns.getText().toString();
            String[] aux = doshost.split(";");
            if (aux.length != 2)
                Showmessage("Format Dns incorrect: ej: 8.8.8.8;8.8.4.4");
            else {
                Configstatics.customs.customsConfig.PrimaryDNS = aux[0];
                Configstatics.customs.customsConfig.SecondDNS = aux[1];
            }

            Configstatics.customs.customsConfig.BadvpnServer = BadvpnServer.getText().toString();
            Configstatics.customs.customsConfig.EnableUDP  = EnableUDP.isChecked();
            Configstatics.customs.customsConfig.EnableWakeLock = enableWackelock.isChecked();
            Configstatics.customs.customsConfig.enablePinger = enablePinger.isChecked();
            try
            {
                // A blank or non-numeric timeout is stored as 0 rather than stopping the save.
                Configstatics.customs.customsConfig.timeout = Integer.valueOf(edtTimeout.getText().toString());
            }
            catch (Exception e)
            {
                Configstatics.customs.customsConfig.timeout = 0;
            }
            // Persists all the fields together, then confirms with a short toast.
            Configstatics.customs.SaveSettings();
            Showmessage("Saved config");
        }
        // Runs for both buttons, so cancel simply closes the dialog without saving.
        alerta.dismiss();
    }

    private void Showmessage(String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }
}
