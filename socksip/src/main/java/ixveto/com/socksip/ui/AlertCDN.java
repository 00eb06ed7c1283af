/*
 * Dialog that shows the selected server's location and expiry and lets the user edit the CDN host
 * and the enableHTTPWS flag in Configstatics.configSocksIP.serSocksIP. The constructor inflates
 * cdn_settings, binds the views, builds the dialog and fills it through init. Mostrar shows the
 * dialog, and the save button writes the fields back and persists them with SaveSettings.
 */
package ixveto.com.socksip.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.Configstatics;

public class AlertCDN extends  AlertDialog.Builder implements View.OnClickListener
{
    private Context ctx;
    private android.app.AlertDialog alertDialog;
    private EditText edtHost;
    private TextView location;
    private TextView expiration;
    private CheckBox chkEnableHTTP;
    /**
     * setViews must run before init, because init writes into the views it binds. The transparent
     * window background lets the layout's own background show.
     */
    protected AlertCDN(Context context, LayoutInflater layout) {
        super(context);
        ctx = context;
        View v = layout.inflate(R.layout.cdn_settings, null);
        setViews(v);
        this.setView(v);
        alertDialog = this.create();
        alertDialog.getWindow().setBackgroundDrawable(ctx.getResources().getDrawable(android.R.color.transparent));
        init();
    }

    private void init()
    {
        // expiration is stored in seconds, so it is multiplied by 1000 for Date. For example, 90
        // becomes 90000 ms, which is 90 seconds past the epoch.
        Date d = new Date(Configstatics.configSocksIP.serSocksIP.expiration.longValue() * 1000L);
        Date current = new Date();

        // An expired server shows the selectFree text and a red status instead of its location.
        if (current.after(d))
        {
            location.setText(ctx.getResources().getString(R.string.selectFree));
            expiration.setText("STATUS SERVER EXPIRED");
            expiration.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
        }
        else
        {
            String loc = Configstatics.configSocksIP.serSocksIP.Location;
            // Adds a space after each colon, so "A:B" is displayed as "A: B".
            loc = loc.replace(":",": ");
            location.setText(loc);

            DateFormat DF = new SimpleDateFormat("dd/MM/yy HH:mm");
            expiration.setTextColor(ctx.getResources().getColor(R.color.acitveServer));
            expiration.setText("This server expire: " + DF.format(d));
        }
        // Editing is allowed only when neither LockHost nor LockAll is set. Otherwise the host
        // field shows a placeholder and both inputs are disabled.
        if (!Configstatics.configSocksIP.serSocksIP.LockHost && !Configstatics.configSocksIP.serSocksIP.LockAll)
        {
           edtHost.setText(Configstatics.configSocksIP.serSocksIP.CDNHost);
           chkEnableHTTP.setChecked(Configstatics.configSocksIP.serSocksIP.enableHTTPWS);
        }
        else
        {
            edtHost.setText("DISABLED BY OWNER");
            edtHost.setEnabled(false);
            chkEnableHTTP.setEnabled(false);
        }
    }

    private void setViews(View v)
    {
        v.findViewById(R.id.btnsaveCDN).setOnClickListener(this);
        edtHost = (EditText) v.findViewById(R.id.edtHostCDN);
        location = (TextView) v.findViewById(R.id.edtExpire1CDN);
        expiration = (TextView) v.findViewById(R.id.edtExpire2CDN);
        chkEnableHTTP = (CheckBox)v.findViewById(R.id.chkEnableHTTP);
    }

    public void Mostrar()
    {
        alertDialog.show();
    }

    private void SaveConfiguration()
    {
        // Repeats the lock check, so a locked config is not overwritten even though the save
        // button stays clickable.
        if (!Configstatics.configSocksIP.serSocksIP.LockAll &&
                !Configstatics.configSocksIP.serSocksIP.LockHost)
        {
            Configstatics.configSocksIP.serSocksIP.CDNHost = edtHost.getText().toString();
            Configstatics.configSocksIP.serSocksIP.enableHTTPWS = chkEnableHTTP.isChecked();
            Configstatics.configSocksIP.SaveSettings();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the save button is wired to this listener, and the dialog closes whether or not
        // anything was saved.
        if (view.getId() == R.id.btnsaveCDN)
        {
            SaveConfiguration();
            alertDialog.dismiss();
        }
    }
}
