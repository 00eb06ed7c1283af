/*
 * Drives a settings screen: it binds the views under the given root, fills them from the shared
 * Configstatics.configSocksIP.serSocksIP object and writes user edits back into it. The
 * constructor picks one of two layouts: while socksipService reports a connection it collapses the
 * settings form and fills a read-only status panel, otherwise it collapses the status panel.
 * SetViews must run before SaveConfig, onClick or any spinner callback, since it creates arrayEdt,
 * looks up saveButton and installs the listeners. The tunnel spinner and the free-server switch
 * show or hide sections by setting container heights to zero or MATCH_PARENT. SetEventBus and
 * UnSetEventBus bracket the period in which code 11 messages reach onMessageEvent.
 */
package ixveto.com.socksip.ui;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ixveto.com.socksip.R;
import ixveto.com.socksip.fragments.AdmFragment;
import ixveto.com.socksip.services.socksipService;
import ixveto.com.socksip.utils.ConfigSocksIP;
import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class uiFragSettings implements View.OnClickListener {
    private AdmFragment admFragment;
    private Activity actividad;
    private View root;
    private EditText[] arrayEdt;
    private Spinner modos, FreePorts;
    EditText edtHost,edtPassword,edtServer;
    Button saveButton;
    Switch SocksipServers;
    TextView edtPayload;
    private TextView location,StatusExpiration;
    TextView edtTextAuth;
    private LinearLayout AllContainer, PortContainer, StatusContainer,CustomContainer;
    private LinearLayout socksServer;
    private LinearLayout fragSettingLayout,fragLinearStat,linearLayoutStatFree,linearExpirationFile;
    private TextView txtStatType,txtBanner,txtLabelBanner,txtDateExpirationFile,txtExpireFree;

    /**
     * Maps TypeTunnel 0 to 5 to the label shown in the status panel; any other value, such as 6 or
     * -1, falls through to the bare prefix.
     */
    private String getNameByTypeVPN()
    {
        switch (Configstatics.configSocksIP.serSocksIP.TypeTunnel)
        {
            case 0:
                return "TUNNEL: Request";
            case 1:
                return "TUNNEL: Single";
            case 2:
                return "TUNNEL: Custom SSH";
            case 3:
                return  "TUNNEL: Custom WS";
            case 4:
                return "TUNNEL: DNS";
            case 5:
                return "TUNNEL: UDP Request ";
        }
        return "TUNNEL: ";
    }

    /**
     * Decides whether the free-server row appears in the status panel. The checks run in order:
     * type 2 wins over everything, then enabled free servers, then DNSTType 0. For example, type 4
     * with free servers off and DNSTType 0 still returns true, while DNSTType 1 returns false.
     */
    private boolean canShowFreeLayout()
    {
        // the SSH tunnel never shows the free server layout
        if(Configstatics.configSocksIP.serSocksIP.TypeTunnel==2)
        {
            return false;
        }
        if(Configstatics.configSocksIP.serSocksIP.enableFreeServers)
        {
            return true;
        }
        if(Configstatics.configSocksIP.serSocksIP.DNSTType == 0) {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Views are bound first because every branch below touches them. Heights are changed on the
     * existing LayoutParams objects in place, with no setLayoutParams call, so a section is
     * collapsed with height 0 and restored with WRAP_CONTENT.
     */
    public uiFragSettings(AdmFragment admFragment, Activity activity, View ro) {

        this.admFragment=admFragment;
        actividad=activity;
        root=ro;
        ConfigurarViews(ro);
        if(!socksipService.Connected)
        {
            fragLinearStat.getLayoutParams().height=0;
        }
        else {

            fragSettingLayout.getLayoutParams().height=0;
            txtStatType.setText(getNameByTypeVPN());

            // The banner is cleared and collapsed first so that an empty Mensaje leaves no blank
            // label. It is reopened below only when there is text, which is rendered as HTML.
            txtLabelBanner.setText("");
            txtBanner.setText("");
            txtBanner.getLayoutParams().height=0;
            txtLabelBanner.getLayoutParams().height=0;

            if(!Configstatics.configSocksIP.serSocksIP.Mensaje.isEmpty())
            {
                txtLabelBanner.setText("BANNER");
                txtBanner.setText( Html.fromHtml(Configstatics.configSocksIP.serSocksIP.Mensaje));
                txtLabelBanner.getLayoutParams().height=LinearLayout.LayoutParams.WRAP_CONTENT;
                txtBanner.getLayoutParams().height=LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            boolean showFreeLayout=canShowFreeLayout();
            if( showFreeLayout==false)
            {
                linearLayoutStatFree.getLayoutParams().height=0;
            }
            else{

                Calendar CactualTime =  Calendar.getInstance();
                Calendar Cexpiration = Calendar.getInstance();
                // expiration is treated as seconds and scaled to milliseconds here, so
                // 2,000,000,000 becomes 2,000,000,000,000 ms. A time already past turns the row
                // into a red expired notice instead of a date.
                Cexpiration.setTimeInMillis(Configstatics.configSocksIP.serSocksIP.expiration*1000);
                if(CactualTime.after(Cexpiration))
                {
                    txtExpireFree.setText("STATUS SERVER EXPIRED");
                    txtExpireFree.setTextColor(actividad.getResources().getColor(android.R.color.holo_red_light));
                }else {
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm");
                    txtExpireFree.setText("Free server expire: " + format.format(Cexpiration.getTime()) +"\n"+
                            Configstatics.configSocksIP.serSocksIP.Location);
                }
            }
            // An expireFile of zero or less collapses the row. Unlike expiration, it is used
            // directly as milliseconds and shown as a date without time.
            if(Configstatics.configSocksIP.serSocksIP.expireFile<=0)
            {
                linearExpirationFile.getLayoutParams().height=0;
            }
            else{
                Calendar expirationCalendar = Calendar.getInstance();
                expirationCalendar.setTimeInMillis(Configstatics.configSocksIP.serSocksIP.expireFile);
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
                txtDateExpirationFile.setText(format.format(expirationCalendar.getTime()));
            }
        }


    }

    /**
     * Code 11 carries a payload. Types 0 and 1 put it in the host field, which is stored only on
     * save. Type 2 writes SSHPayload straight into the config without persisting it. Other types
     * ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        if(event.code==11)
        {
            if(Configstatics.configSocksIP.serSocksIP.TypeTunnel<2)
            {
                edtHost.setText(event.message);
            }
            if(Configstatics.configSocksIP.serSocksIP.TypeTunnel==2)
            {
                Configstatics.configSocksIP.serSocksIP.SSHPayload=event.message;
            }

        }
    }
    /**
     * Must be paired with UnSetEventBus: EventBus rejects a second registration of the same
     * subscriber, and it keeps this object reachable until it is unregistered.
     */
    public void SetEventBus()
    {
        EventBus.getDefault().register(this);
    }
    public void UnSetEventBus()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lays out the form for tunnel type position. It first restores the default state used by
     * types 0 and 1, including the free-server containers through modifySwitchServers. Types 2 to
     * 5 then collapse the status, port and main containers and relabel the save button, which
     * opens their own dialogs. params and params1 are the same objects that modifySwitchServers
     * edits, so the later branches override its heights.
     */
    private void modifySelectorTunnel(int position)
    {
        ViewGroup.LayoutParams params = StatusContainer.getLayoutParams();
        ViewGroup.LayoutParams params1 = PortContainer.getLayoutParams();


        socksServer.setVisibility(View.VISIBLE);
        edtTextAuth.setText("Password");
        edtPayload.setText(actividad.getResources().getString(R.string.modeHost));
        modifySwitchServers();
        ViewGroup.LayoutParams allContaierParams=AllContainer.getLayoutParams();
        allContaierParams.height=LinearLayout.LayoutParams.MATCH_PARENT;
        AllContainer.setLayoutParams(allContaierParams);
        saveButton.setText(actividad.getResources().getString(R.string.save));
        if(position==2)
        {
            params1.height=0;
            // INVISIBLE hides the server switch but keeps its space in the layout, unlike the zero
            // heights used for the containers.
            socksServer.setVisibility(View.INVISIBLE);
            allContaierParams.height=0;
            params.height=0;
            StatusContainer.setLayoutParams(params);
            PortContainer.setLayoutParams(params1);
            AllContainer.setLayoutParams(allContaierParams);
            saveButton.setText(actividad.getResources().getString(R.string.saveSSH));
        }
        if(position==3)
        {
            params1.height=0;
            socksServer.setVisibility(View.INVISIBLE);
            allContaierParams.height=0;
            params.height=0;
            StatusContainer.setLayoutParams(params);
            PortContainer.setLayoutParams(params1);
            AllContainer.setLayoutParams(allContaierParams);
            saveButton.setText("Configure Free WS");
        }
        if(position==4)
        {
            params1.height=0;
            socksServer.setVisibility(View.INVISIBLE);
            allContaierParams.height=0;
            params.height=0;
            StatusContainer.setLayoutParams(params);
            PortContainer.setLayoutParams(params1);
            AllContainer.setLayoutParams(allContaierParams);
            saveButton.setText("Configure DNS Tunnel");
        }
        if(position==5)
        {
            params1.height=0;
            socksServer.setVisibility(View.INVISIBLE);
            allContaierParams.height=0;
            params.height=0;
            StatusContainer.setLayoutParams(params);
            PortContainer.setLayoutParams(params1);
            AllContainer.setLayoutParams(allContaierParams);
            saveButton.setText("Configure UDP Request");

        }


    }

    /**
     * Exactly one side is shown: unchecked keeps CustomContainer at full height with status and
     * port collapsed, and checked swaps them. The defaults are assigned before the test, so every
     * call starts from the unchecked state.
     */
    private void modifySwitchServers()
    {
        ViewGroup.LayoutParams params = StatusContainer.getLayoutParams();
        ViewGroup.LayoutParams params2 = CustomContainer.getLayoutParams();
        params2.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height=0;
        ViewGroup.LayoutParams params1 = PortContainer.getLayoutParams();
        params1.height=0;
        if( SocksipServers.isChecked()  ) {

            params2.height = 0;
            params.height=LinearLayout.LayoutParams.MATCH_PARENT;
            params1.height=LinearLayout.LayoutParams.MATCH_PARENT;
        }
        StatusContainer.setLayoutParams(params);
        PortContainer.setLayoutParams(params1);
        CustomContainer.setLayoutParams(params2);

    }
    /**
     * Must be called after the constructor and before SaveConfig or a save click, since arrayEdt
     * and saveButton are assigned only here.
     */
    public void SetViews(  ) {

        ArrayAdapter<CharSequence> adapter =  ArrayAdapter.createFromResource( actividad, R.array.modos, R.layout.mispinner);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        modos.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapterPorts =  ArrayAdapter.createFromResource( actividad, R.array.ports, R.layout.mispinner);

        adapterPorts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        FreePorts.setAdapter(adapterPorts);
        // A port choice goes into the in-memory config at once. It is persisted only when
        // SaveConfig calls SaveSettings, and SaveConfig uses it as an index into the same ports
        // array.
        FreePorts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    Configstatics.configSocksIP.serSocksIP.FreePortIndex=i;


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the stored index, which must lie within the ports array, as must the value
        // SaveConfig reads back.
        FreePorts.setSelection(Configstatics.configSocksIP.serSocksIP.FreePortIndex);

        // Captured before the mode listener is attached, because that listener writes every
        // selected position into TypeTunnel. The value is used at the end to restore the spinner.
        final int tunneltype = Configstatics.configSocksIP.serSocksIP.TypeTunnel;
        saveButton = root.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        arrayEdt=new EditText[3];
        arrayEdt[0]=edtHost;
        arrayEdt[1]=edtPassword;
        arrayEdt[2]=edtServer;

        final ConfigSocksIP cnf=Configstatics.configSocksIP;
        edtHost.setText(cnf.serSocksIP.Payload);
        // The switch is set from the config before its listener is attached, and
        // modifySwitchServers is called by hand so the containers match that initial state.
        SocksipServers.setChecked(cnf.serSocksIP.enableFreeServers);
        modifySwitchServers();
        SocksipServers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                modifySwitchServers();
            }
        });
        modos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                cnf.serSocksIP.TypeTunnel = i;
                modifySelectorTunnel(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Uses the same seconds-to-milliseconds scaling as the constructor. When not expired, the
        // location gets a space after each colon, so a Location of US:1 reads US: 1.
        Date exFreeConvert = new Date(cnf.serSocksIP.expiration*1000);


        if(new Date().after(exFreeConvert))
        {
            location.setText(actividad.getResources().getString(R.string.selectFree));
            StatusExpiration.setText("STATUS SERVER EXPIRED");
            StatusExpiration.setTextColor(actividad.getResources().getColor(android.R.color.holo_red_light));
        }else {
            String maquin =Configstatics.configSocksIP.serSocksIP.Location.replace(":",": ");
            location.setText(maquin);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy HH:mm");
            StatusExpiration.setTextColor(actividad.getResources().getColor(R.color.acitveServer));
            StatusExpiration.setText("This server expire: " + format.format(exFreeConvert));

        }



        // false turns off the selection animation. Selecting the stored type lets the mode
        // listener lay out the form for it.
        modos.setSelection(tunneltype,false);





        // Locked fields show the LOCKED placeholder and are disabled. SaveConfig checks the same
        // flags, so the placeholder is never written back. Password is also locked when
        // startWithHWID is set.
        for (EditText temp:arrayEdt  )
        {
            switch (temp.getId())
            {
                case R.id.edtHost:
                    if(!cnf.serSocksIP.LockHost)
                    {
                        edtHost.setText(Configstatics.configSocksIP.serSocksIP.Payload);
                    }
                    else {
                        temp.setText("LOCKED");
                        temp.setEnabled(false);
                    }
                    break;
                case R.id.edtPassword:
                    if(!cnf.serSocksIP.LockPassword&&!cnf.serSocksIP.startWithHWID)
                    {
                        temp.setText(cnf.serSocksIP.Password);
                    }
                    else {
                        temp.setText("LOCKED");
                        temp.setEnabled(false);
                    }
                    break;

                case R.id.edtServer:
                    if(!cnf.serSocksIP.LockServer)
                    {
                        temp.setText(cnf.serSocksIP.Server);

                    }else {
                        temp.setText("LOCKED");
                        temp.setEnabled(false);
                    }

            }
        }

    }

    /**
     * Looks up every view used later except saveButton, which SetViews finds. A missing id leaves
     * its field null.
     */
    private void ConfigurarViews(View v) {

        modos = v.findViewById(R.id.modos);
        socksServer=v.findViewById(R.id.socksipServer);
        edtHost = v.findViewById(R.id.edtHost);
        edtPassword = v.findViewById(R.id.edtPassword);
        edtServer= v.findViewById(R.id.edtServer);
        edtTextAuth=v.findViewById(R.id.edtTextAuth);
        SocksipServers = v.findViewById(R.id.socksipServers);
        edtPayload = v.findViewById(R.id.queModo);
        AllContainer = v.findViewById(R.id.AllContainer);
        CustomContainer = v.findViewById(R.id.CustomContainer);
        FreePorts = v.findViewById(R.id.selPort);
        PortContainer = v.findViewById(R.id.portContainer);
        StatusContainer =v.findViewById(R.id.StatusContainer);
        location = v.findViewById(R.id.txtLocation1);
        StatusExpiration = v.findViewById(R.id.txtExpirationStatus);
         fragSettingLayout =v.findViewById(R.id.fragSettingLayout);
         fragLinearStat =v.findViewById(R.id.fragLinearStats);
         txtStatType=v.findViewById(R.id.txtStatType);
         txtLabelBanner=v.findViewById(R.id.txtLabelBanner);
         txtBanner=v.findViewById(R.id.txtBanner);
         linearLayoutStatFree=v.findViewById(R.id.linearLayoutStatFree);
         txtExpireFree=v.findViewById(R.id.txtExpireFree);
         linearExpirationFile=v.findViewById((R.id.linearExpirationFile));
         txtDateExpirationFile=v.findViewById(R.id.txtDateExpirationFile);
    }

    /**
     * Copies the form into the shared config and persists it with SaveSettings as the last step,
     * so all field and free-server changes above are saved together.
     */
    public void SaveConfig()
    {
        ConfigSocksIP cnf=Configstatics.configSocksIP;


        // Takes the tunnel type from the spinner, matching what the mode listener already wrote.
        cnf.serSocksIP.TypeTunnel = modos.getSelectedItemPosition();
        for (EditText temp:arrayEdt  )
        {

            switch (temp.getId())
            {
                case R.id.edtPassword:
                    if(!cnf.serSocksIP.LockPassword&&!cnf.serSocksIP.startWithHWID)
                    {
                        cnf.serSocksIP.Password=temp.getText().toString();
                    }

                    break;
                case R.id.edtHost:
                    if(!cnf.serSocksIP.LockHost)
                    {
                        cnf.serSocksIP.Payload=temp.getText().toString();
                    }

                    break;

                case R.id.edtServer:
                    if(!cnf.serSocksIP.LockServer)
                    {
                        cnf.serSocksIP.Server=temp.getText().toString();
                    }

            }
        }
        // With free servers on, only the port of Fserver is replaced, using the chosen entry of
        // the ports array: host:80 with 443 chosen becomes host:443. A value with no port part is
        // left unchanged and a toast is shown. This includes a value ending in a colon such as
        // host:, because split drops the trailing empty piece.
        if( SocksipServers.isChecked())
        {
            String portSel=actividad.getResources().getStringArray(R.array.ports)[cnf.serSocksIP.FreePortIndex];
            if(cnf.serSocksIP.Fserver!=null && !cnf.serSocksIP.Fserver.isEmpty()  )
            {

                String [] sv=cnf.serSocksIP.Fserver.split(":");

                if(sv.length>=2)
                {
                    cnf.serSocksIP.Fserver=sv[0]+":"+portSel;
                }else {
                    Toast.makeText(actividad,"Erro add free server,serfer format error ",Toast.LENGTH_LONG).show();
                }
            }
        }

        cnf.serSocksIP.enableFreeServers=SocksipServers.isChecked();
        cnf.SaveSettings();

    }

    /**
     * Types 0 and 1 save directly and return home. Types 2 to 5 only open their settings dialog
     * and do not call SaveConfig here, so the type chosen for them stays in memory through the
     * mode listener.
     */
    @Override
    public void onClick(View view) {

        if(view.getId()==R.id.saveButton)
        {
            switch (modos.getSelectedItemPosition())
            {
                case 0:
                case 1:
                    SaveConfig();
                    admFragment.LoadHome();
                    break;

                case 2: //ssh
                    AlertSSHSettings alertSSHSettings = new AlertSSHSettings(actividad,actividad.getLayoutInflater());
                    alertSSHSettings.Mostrar();
                    break;
                case 3:
                    AlertCDN alertCDN = new AlertCDN(actividad,actividad.getLayoutInflater());
                    alertCDN.Mostrar();
                    break;

                case 4:
                    AlertDNSTunnel alertDNSTunnel = new AlertDNSTunnel(actividad,actividad.getLayoutInflater());
                    alertDNSTunnel.show();
                    break;
                case 5:
                    AlertUDPRequest alertUDPRequest=new AlertUDPRequest(actividad,actividad.getLayoutInflater());
                    alertUDPRequest.show();
                    break;
            }

        }
    }
}
