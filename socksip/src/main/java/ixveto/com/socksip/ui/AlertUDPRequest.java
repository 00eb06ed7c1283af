/*
 * Shows and edits the UDP Request settings held in Configstatics.configSocksIP.serSocksIP as a
 * dialog. The constructor inflates the layout, binds the views, and then runs init. init fills the
 * mode spinner and selects the stored mode. It then either loads the stored values into the fields
 * with range checks attached, or masks and disables every field when LockAll or LockHost is set.
 * Choosing a spinner entry switches between a free-server status panel and a custom-server panel.
 * The save button checks the port range, writes the fields back to the shared settings, saves
 * them, and closes the dialog only when that succeeds.
 */
package ixveto.com.socksip.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.CheckInputNumber;
import ixveto.com.socksip.utils.Configstatics;

public class AlertUDPRequest extends AlertDialog implements View.OnClickListener {

    //Controles
    private Context ctx;
    private LinearLayout freeLayout,customLayout;
    private TextView edtExpireUDP,edtExpireUDPDate;
    private EditText edtServer,edtPassword,edtUsername,edtPort,edtSender,edtReceiver,edtEndPort;
    private Spinner spinnerType;
    private CheckBox enableBinding;
    /**
     * Bound to the same view id as customLayout, so both fields refer to one view.
     */
    private LinearLayout customUDP;
    private Button btnSave;
    private String TAG = "AlertUDPREQUEST";

    /**
     * The order matters: bindViews must fill every field before init reads them, and setView must
     * receive the same inflated view that the fields point into.
     */
    public AlertUDPRequest(Context ctx,LayoutInflater inflater) {
        super(ctx);
        this.ctx = ctx;
        //Obtenemos el inflater
        View view = inflater.inflate(R.layout.alertudp,null);

        //Bindeos nuestras vistas
        bindViews(view);
        setView(view);
        // Makes the window background transparent, so only the inflated layout's own background is
        // drawn.
        getWindow().setBackgroundDrawable(this.ctx.getResources().getDrawable(android.R.color.transparent));

        init();
    }

    private void bindViews(View view) {
        customUDP = view.findViewById(R.id.linearCustomUDP);
        edtServer = view.findViewById(R.id.edtUDPServer);
        edtUsername = view.findViewById(R.id.edtUDPUsername);
        edtPassword = view.findViewById(R.id.edtUDPPassword);
        edtPort = view.findViewById(R.id.edtUDPPort);
        edtSender = view.findViewById(R.id.edtUDPSender);
        edtReceiver = view.findViewById(R.id.edtUDPReceiver);
        spinnerType = view.findViewById(R.id.udpType);
        freeLayout = view.findViewById(R.id.freeStatusUDP);
        customLayout = view.findViewById(R.id.linearCustomUDP);
        btnSave = view.findViewById(R.id.btnsaveUDPRequest);
        edtExpireUDP = view.findViewById(R.id.edtExpireUDP);
        edtExpireUDPDate = view.findViewById(R.id.edtExpireUDP2Date);
        edtEndPort = view.findViewById(R.id.edtEndPort);
        enableBinding = view.findViewById(R.id.checkboxEnableBinding);
    }

    /**
     * Position 0 collapses the custom panel to height 0, sizes the free panel to its content and
     * refreshes the server status. Position 1 does the reverse. Any other position leaves both
     * heights unchanged, but the params are still reapplied.
     */
    private void onChangeItem(int pos) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customLayout.getLayoutParams();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) freeLayout.getLayoutParams();
        switch(pos) {
            case 0:
                params.height = 0;
                params2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                setFreeServerDateView();
                break;
            case 1:
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params2.height = 0;
                break;
        }
        // The params objects are changed in place, but they are passed back through
        // setLayoutParams so the new heights trigger a new layout.
        customLayout.setLayoutParams(params);
        freeLayout.setLayoutParams(params2);
    }

    private void setFreeServerDateView() {
        //Seteamos el server
        if (Configstatics.configSocksIP.serSocksIP.Protocol != null &&
                !Configstatics.configSocksIP.serSocksIP.Protocol.contains("UDP R")) {
            edtExpireUDP.setText("Error incompatible with UDP Request");
            edtExpireUDPDate.setText("Choice other server or use custom server");
            edtExpireUDPDate.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
            return;
        }

        // expiration is treated as seconds and scaled to milliseconds. The 1000L keeps the product
        // in long arithmetic: 1,700,000,000 × 1000 would overflow an int.
        Date dexpire = new Date(Configstatics.configSocksIP.serSocksIP.expiration * 1000L);
        Date now = new Date();
        if (now.after(dexpire))
        {
            edtExpireUDP.setText(ctx.getResources().getString(R.string.selectFree));
            edtExpireUDPDate.setText("STATUS SERVER EXPIRED");
            edtExpireUDPDate.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
        } else {
            // Adds a space after each colon, so "A:B" is shown as "A: B".
            String loc = Configstatics.configSocksIP.serSocksIP.Location.replace(":",": ");
            edtExpireUDP.setText(loc);
            //Formateamos la fecha de expiracion
            DateFormat f = new SimpleDateFormat("dd/MM/yy HH:mm");
            edtExpireUDPDate.setTextColor(ctx.getResources().getColor(R.color.acitveServer));
            edtExpireUDPDate.setText("This server expire: " + f.format(dexpire));
        }
    }

    private void init() {
        ArrayAdapter<CharSequence> adapter = null;

        adapter = ArrayAdapter.createFromResource(
                ctx, R.array.modosUDPRequest,
                R.layout.mispinner);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        spinnerType.setAdapter(adapter);

        // The listener is registered before setSelection below, so the panel layout for the stored
        // mode is applied through onChangeItem.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onChangeItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The stored UDPRequestType is used directly as the spinner position: 0 shows the
        // free-server panel, 1 shows the custom panel.
        spinnerType.setSelection(Configstatics.configSocksIP.serSocksIP.UDPRequestType);

        //Si no estan bloqueados los campos podemos editar
        if (!Configstatics.configSocksIP.serSocksIP.LockAll && !Configstatics.configSocksIP.serSocksIP.LockHost)
        {
            // The checks use the bounds 1–65535 for ports and 1–255 for sender and receiver. The
            // third argument is the digit count of each maximum. The watchers are added before the
            // setText calls, so the stored values also pass through them.
            edtPort.addTextChangedListener(new CheckInputNumber(1, 65535,5));
            edtEndPort.addTextChangedListener(new CheckInputNumber(1, 65535,5));
            edtSender.addTextChangedListener(new CheckInputNumber(1, 255,3));
            edtReceiver.addTextChangedListener(new CheckInputNumber(1, 255,3));

            edtServer.setText(Configstatics.configSocksIP.serSocksIP.CustomServerUDP);
            edtUsername.setText(Configstatics.configSocksIP.serSocksIP.CustomUSernameUDP);
            edtPassword.setText(Configstatics.configSocksIP.serSocksIP.CustomPasswordUDP);
            edtPort.setText(String.valueOf(Configstatics.configSocksIP.serSocksIP.remotePortUDP));
            edtEndPort.setText(String.valueOf(Configstatics.configSocksIP.serSocksIP.endPort));
            edtSender.setText(String.valueOf(Configstatics.configSocksIP.serSocksIP.SenderC));
            edtReceiver.setText(String.valueOf(Configstatics.configSocksIP.serSocksIP.ReceiverC));

            enableBinding.setChecked(Configstatics.configSocksIP.serSocksIP.enableBinding);
        } else {
            enableBinding.setChecked(Configstatics.configSocksIP.serSocksIP.enableBinding);
            enableBinding.setEnabled(false);
            spinnerType.setEnabled(false);
            edtServer.setText("*****");edtServer.setEnabled(false);
            edtUsername.setText("*****");edtUsername.setEnabled(false);
            edtPassword.setText("*****");edtPassword.setEnabled(false);
            edtPort.setText("*****");edtPort.setEnabled(false);
            edtEndPort.setText("*****");edtEndPort.setEnabled(false);
            edtSender.setText("*****");edtSender.setEnabled(false);
            edtReceiver.setText("*****");edtReceiver.setEnabled(false);
        }

        btnSave.setOnClickListener(this);
    }

    /**
     * Returns def on any parse failure, for example "" or "abc" gives def. No range check happens
     * here: "70000" is returned as 70000.
     */
    private int StrToIntDef(String data,int def) {
        try {
            return Integer.valueOf(data);
        } catch(Exception ex) {
            return def;
        }
    }

    /**
     * While locked, nothing is written and true is returned, so the dialog simply closes.
     * Otherwise an empty or invalid port becomes 1. For example, start 5000 and end 4000 is
     * rejected with a toast and false, which keeps the dialog open. Two empty ports both become 1
     * and are accepted.
     */
    private boolean Save() {
        if (!Configstatics.configSocksIP.serSocksIP.LockAll && !Configstatics.configSocksIP.serSocksIP.LockHost) {
            int startPort = StrToIntDef(edtPort.getText().toString(),1);
            int endPort = StrToIntDef(edtEndPort.getText().toString(),1);
            if (endPort < startPort) {
                Toast.makeText(ctx,R.string.invalidStartPort,Toast.LENGTH_LONG).show();
                return false;
            }
            Configstatics.configSocksIP.serSocksIP.enableBinding = enableBinding.isChecked();
            Configstatics.configSocksIP.serSocksIP.UDPRequestType = spinnerType.getSelectedItemPosition();
            Configstatics.configSocksIP.serSocksIP.CustomServerUDP = edtServer.getText().toString();
            Configstatics.configSocksIP.serSocksIP.CustomUSernameUDP = edtUsername.getText().toString();
            Configstatics.configSocksIP.serSocksIP.CustomPasswordUDP = edtPassword.getText().toString();
            Configstatics.configSocksIP.serSocksIP.remotePortUDP = startPort;
            Configstatics.configSocksIP.serSocksIP.endPort = endPort;
            Configstatics.configSocksIP.serSocksIP.SenderC = StrToIntDef(edtSender.getText().toString(),1);
            Configstatics.configSocksIP.serSocksIP.ReceiverC = StrToIntDef(edtReceiver.getText().toString(),1);

            // Runs only after every field has been assigned, so the settings are saved in one
            // pass.
            Configstatics.configSocksIP.SaveSettings();
        }

        return true;
    }
    @Override
    public void onClick(View v) {
        // The dialog stays open when Save returns false, so the user can correct the port range.
        if (Save())
            dismiss();
    }
}
