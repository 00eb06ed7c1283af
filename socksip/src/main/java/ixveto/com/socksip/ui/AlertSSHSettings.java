/*
 * Edits the SSH connection settings held in Configstatics.configSocksIP.serSocksIP. The
 * constructor builds the dialog and fills it through init, but only Mostrar shows it. The
 * transport spinner (positions 0 to 3) decides which stored payload the shared host field edits
 * and which extra containers are visible. SetupSelected uses oldIndex to write the text being
 * edited back into the right payload before it loads the next mode's payload. The save button
 * copies every field that is not locked back into serSocksIP, persists it with SaveSettings, and
 * closes the dialog.
 */
package ixveto.com.socksip.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.SerSocksIP;

public class AlertSSHSettings extends AlertDialog.Builder implements View.OnClickListener {

    private Button btnSave;
    private Spinner modosSSH;
    private TextView quemodoSSH;
    private AlertDialog alertDialog;
    private Context ctx;
    /**
     * Spinner position that the host fields currently reflect. Mode switches use it to decide
     * which stored payload receives the text being left behind.
     */
    private int oldIndex;

    private EditText edtHost;
    private EditText edtServerSSH;
    private EditText edtUsernameSSH;
    private LinearLayout ProxyContainer;

    private EditText edtHostExtraSNI;
    private EditText edtPasswordSSH;
    private EditText edtProxy;
    private LinearLayout ExtraSNIContainer;


    protected AlertSSHSettings(Context context, LayoutInflater inflater) {
        super(context);
        this.ctx = context;
        final View v = inflater.inflate(R.layout.ssh_settings, null);
        setViews(v);
        setView(v);
        this.alertDialog = create();
        // getWindow is only non-null after create(), so this has to follow the create call.
        alertDialog.getWindow().setBackgroundDrawable(this.ctx.getResources().getDrawable(android.R.color.transparent));
        init();
    }

    /**
     * Mode layout, checked case by case. 0 shows the proxy container and edits SSHPayload. 2 does
     * the same with the proxy hidden. 1 hides the proxy and edits SNIPayload under an "SNI" label.
     * 3 hides the proxy, edits SSHPayload in the host field and SNIPayload in the extra SNI field.
     * Containers are hidden by setting their height to 0. With setupWizard true, the stored values
     * are only loaded and nothing is written back.
     */
    private void SetupSelected(int pos, boolean setupWizard)
    {
        //GET CURRENT LAYOUT PARAMS OF THE CONTAINERS
        ViewGroup.LayoutParams paramsSNI = ProxyContainer.getLayoutParams();
        ViewGroup.LayoutParams paramsExtraSNI = ExtraSNIContainer.getLayoutParams();
        if (setupWizard) {
            paramsExtraSNI.height = 0;


            if (pos == 0 || pos == 2) {
                paramsSNI.height = ViewGroup.LayoutParams.MATCH_PARENT;
                quemodoSSH.setText(ctx.getResources().getString(R.string.modeHost));
                edtHost.setText(Configstatics.configSocksIP.serSocksIP.SSHPayload);
                if (pos == 2) {
                    paramsSNI.height = 0;
                }
            } else {
                paramsSNI.height = 0;
                quemodoSSH.setText("SNI");
                edtHost.setText(Configstatics.configSocksIP.serSocksIP.SNIPayload);
                if (pos == 3) {
                    paramsExtraSNI.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    quemodoSSH.setText(ctx.getResources().getString(R.string.modeHost));
                    edtHost.setText(Configstatics.configSocksIP.serSocksIP.SSHPayload);
                    edtHostExtraSNI.setText(Configstatics.configSocksIP.serSocksIP.SNIPayload);
                }
            }

            ExtraSNIContainer.setLayoutParams(paramsExtraSNI);
            ProxyContainer.setLayoutParams(paramsSNI);
            if (Configstatics.configSocksIP.serSocksIP.LockHost) {
                edtHost.setText("CONFIG LOCKED");
                edtHost.setEnabled(false);

                edtHostExtraSNI.setText("CONFIG LOCKED");
                edtHostExtraSNI.setEnabled(false);
            }
            return;
        }

        SerSocksIP serSocksIP = Configstatics.configSocksIP.serSocksIP;

        // When any lock or the HWID flag is set, a mode change only records the new position. No
        // field is swapped and no container is resized, so the layout stays as the initial setup
        // left it.
        if (serSocksIP.LockAll || serSocksIP.LockHost || serSocksIP.LockServer || serSocksIP.LockPassword || serSocksIP.LockProxyHostPort || serSocksIP.startWithHWID) {//block
            this.oldIndex = pos;
            return;
        }

        // When the listener reports the position that init already loaded, this return keeps the
        // freshly loaded text from being written back as if it were an edit.
        if (pos == oldIndex) return; // SAME MODE, NOTHING TO DO
        paramsExtraSNI.height = 0;
        if (pos == 0 || pos == 2) {
            paramsSNI.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (oldIndex == 1) {
                Configstatics.configSocksIP.serSocksIP.SNIPayload = edtHost.getText().toString();
            } else {
                Configstatics.configSocksIP.serSocksIP.SSHPayload = edtHost.getText().toString();
            }
            if (oldIndex == 3) {
                Configstatics.configSocksIP.serSocksIP.SNIPayload = edtHostExtraSNI.getText().toString();
            }
            quemodoSSH.setText(ctx.getResources().getString(R.string.modeHost));
            edtHost.setText(Configstatics.configSocksIP.serSocksIP.SSHPayload);
            if (pos == 2) {
                paramsSNI.height = 0;
            }
        } else {
            paramsSNI.height = 0;
            if (oldIndex == 0 || oldIndex == 2 || oldIndex == 3) {
                Configstatics.configSocksIP.serSocksIP.SSHPayload = edtHost.getText().toString();
            }
            if (oldIndex == 1) {
                Configstatics.configSocksIP.serSocksIP.SNIPayload = edtHost.getText().toString();
            }
            if (oldIndex == 3) {
                Configstatics.configSocksIP.serSocksIP.SNIPayload = edtHostExtraSNI.getText().toString();
            }
            quemodoSSH.setText("SNI");
            edtHost.setText(Configstatics.configSocksIP.serSocksIP.SNIPayload);
            if (pos == 3) {
                paramsExtraSNI.height = ViewGroup.LayoutParams.MATCH_PARENT;
                quemodoSSH.setText(ctx.getResources().getString(R.string.modeHost));
                edtHost.setText(Configstatics.configSocksIP.serSocksIP.SSHPayload);
                edtHostExtraSNI.setText(Configstatics.configSocksIP.serSocksIP.SNIPayload);
            }
        }


        ExtraSNIContainer.setLayoutParams(paramsExtraSNI);
        ProxyContainer.setLayoutParams(paramsSNI);
        // The locked placeholder is shown after the mode's payload is loaded, so the real value
        // never appears in the field.
        if (Configstatics.configSocksIP.serSocksIP.LockHost) {
            edtHost.setText("CONFIG LOCKED");
            edtHostExtraSNI.setText("CONFIG LOCKED");
            edtHost.setEnabled(false);
            edtHostExtraSNI.setEnabled(false);
        }
        // Only updated after the switch is fully done, so the next change saves into the mode the
        // user was just in.
        this.oldIndex = pos;
    }

    private void init() {
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(ctx,R.array.modosSSH, R.layout.mispinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modosSSH.setAdapter(adapter);


        final SerSocksIP mSerSocksIP = Configstatics.configSocksIP.serSocksIP;
        modosSSH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                SetupSelected(pos, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Load the stored mode's fields first. Setting oldIndex before setSelection makes the
        // listener's callback for this same position hit the early return.
        SetupSelected(mSerSocksIP.TypeSSHTransport,true);

        oldIndex = mSerSocksIP.TypeSSHTransport;
        modosSSH.setSelection(mSerSocksIP.TypeSSHTransport);

        btnSave.setOnClickListener(this);

        edtServerSSH.setText(mSerSocksIP.SSHServerResolution);
        edtUsernameSSH.setText(mSerSocksIP.SSHUsername);
        edtPasswordSSH.setText(mSerSocksIP.SSHPassword);
        edtProxy.setText(mSerSocksIP.SSHProxyServerResolution);

        // Locked fields show a placeholder and are disabled. saveConfiguration checks the same
        // flags, so the placeholder text is never stored.
        if (mSerSocksIP.LockPassword || mSerSocksIP.startWithHWID) {
            edtUsernameSSH.setText("CONFIG LOCKED");
            edtPasswordSSH.setText("CONFIG LOCKED");
            edtUsernameSSH.setEnabled(false);
            edtPasswordSSH.setEnabled(false);
        }
        if (mSerSocksIP.LockProxyHostPort) {
            edtProxy.setText("CONFIG LOCKED");
            edtProxy.setEnabled(false);
        }
        if (mSerSocksIP.LockServer) {
            edtServerSSH.setText("CONFIG LOCKED");
            edtServerSSH.setEnabled(false);
        }
    }

    private void setViews(View view) {
        modosSSH = view.findViewById(R.id.modosSSH);
        btnSave = view.findViewById(R.id.saveButtonSSH);
        quemodoSSH=view.findViewById(R.id.queModoSSH);


        edtHost = view.findViewById(R.id.edtHostSSH);
        ProxyContainer = view.findViewById(R.id.ProxyContainer);
        edtServerSSH = view.findViewById(R.id.edtServerSSH);
        edtUsernameSSH = view.findViewById(R.id.edtUserSSH);
        edtPasswordSSH = view.findViewById(R.id.edtPasswordSSH);
        edtProxy = view.findViewById(R.id.edtProxy);

        ExtraSNIContainer = view.findViewById(R.id.ExtraSNIContainer);
        edtHostExtraSNI = view.findViewById(R.id.edtHostSNIExtra);
    }

    /**
     * Must be called to display the dialog, since the constructor only creates it.
     */
    public void Mostrar() {
        alertDialog.show();
    }

    private void saveConfiguration() {

        // The mode is saved even when the host is locked, and then decides which payload fields
        // receive the host text.
        Configstatics.configSocksIP.serSocksIP.TypeSSHTransport = modosSSH.getSelectedItemPosition();
        if (!Configstatics.configSocksIP.serSocksIP.LockHost) {
            if (Configstatics.configSocksIP.serSocksIP.TypeSSHTransport == 0 || Configstatics.configSocksIP.serSocksIP.TypeSSHTransport == 2)
                Configstatics.configSocksIP.serSocksIP.SSHPayload = edtHost.getText().toString();
            else {
                Configstatics.configSocksIP.serSocksIP.SNIPayload = edtHost.getText().toString();
                if (Configstatics.configSocksIP.serSocksIP.TypeSSHTransport == 3) {
                    Configstatics.configSocksIP.serSocksIP.SNIPayload = edtHostExtraSNI.getText().toString();
                    Configstatics.configSocksIP.serSocksIP.SSHPayload = edtHost.getText().toString();
                }
            }
        }

        if (!Configstatics.configSocksIP.serSocksIP.LockServer) {
            // One text value fills both the server and its resolution field, so the two stay equal
            // after a save.
            Configstatics.configSocksIP.serSocksIP.SSHServer = edtServerSSH.getText().toString();
            Configstatics.configSocksIP.serSocksIP.SSHServerResolution = edtServerSSH.getText().toString();
        }
        if (!Configstatics.configSocksIP.serSocksIP.LockPassword && !Configstatics.configSocksIP.serSocksIP.startWithHWID) {
            Configstatics.configSocksIP.serSocksIP.SSHUsername = edtUsernameSSH.getText().toString();
            Configstatics.configSocksIP.serSocksIP.SSHPassword = edtPasswordSSH.getText().toString();
        }
        if (!Configstatics.configSocksIP.serSocksIP.LockProxyHostPort) {
            Configstatics.configSocksIP.serSocksIP.ProxyHostPort = edtProxy.getText().toString();
            Configstatics.configSocksIP.serSocksIP.SSHProxyServerResolution = edtProxy.getText().toString();
        }

        // Persists only after all unlocked fields are copied, so one save holds the whole form.
        Configstatics.configSocksIP.SaveSettings();
    }
    @Override
    public void onClick(View v) {
        saveConfiguration();
        alertDialog.dismiss();
    }
}
