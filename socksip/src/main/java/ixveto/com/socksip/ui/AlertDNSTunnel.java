/*
 * Builds the DNS tunnel settings dialog: the constructor inflates the layout, binds every widget
 * in setViews, then init fills them from the shared Configstatics.configSocksIP.serSocksIP object
 * and attaches listeners. Resolver addresses for UDP, DoT and DoH share one text field, and
 * changeServerDNS swaps them in and out of the config as radio buttons are tapped, tracking the
 * previous choice in oldIDRadio. Pressing save copies every field back and calls SaveSettings,
 * unless LockAll or LockHost is set, in which case fields are masked, disabled and never written
 * back. show() must be used to open the dialog, because the save click dismisses the reference
 * only show() stores.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import ixveto.com.socksip.utils.Configstatics;
import ixveto.com.socksip.utils.DnsServersDetector;

public class AlertDNSTunnel extends android.app.AlertDialog.Builder implements View.OnClickListener {

    /**
     * Id of the radio button whose address is currently in edtServerDNS; stays 0 until init copies
     * the checked id in after setChecked, and changeServerDNS updates it on each switch.
     */
    private int oldIDRadio=0;
    private Context ctx;
    private Spinner modosDNSTT;
    private Button saveDNSTT;
    private RadioGroup radioGroupDNS;
    private LinearLayout linearCustomDNSTT;
    private LinearLayout linearFreeServer;
    private RadioButton radioUDP,radioDOH,radioDOT;
    private EditText edtServerDNS;
    private EditText edtPkey,edtDNSTTDOMAIN,edtUsername,edtPasswordSSH;
    private EditText edtListenPort;
    private Switch switchEnableListen;
    private TextView edtExpireDNS,edtExpireDNSDate;
    /**
     * Set only by show(); onClick dismisses it after saving.
     */
    private AlertDialog alertDialog;

    public AlertDNSTunnel(Context ctx, LayoutInflater layoutInflater) {
        super(ctx);
        this.ctx=ctx;
        // setViews must run before init, since init reads and writes the widget fields it assigns.
        View view = layoutInflater.inflate(ixveto.com.socksip.R.layout.dnstunnel_settings,null);
        setViews(view);
        setView(view);
        init();
    }

    private String getAvaialableDNS()
    {
        try {
            DnsServersDetector dns=new DnsServersDetector(ctx);
            java.lang.String[] serv= dns.getServers();
            if(serv.length>0)
                return serv[0]+":53";
            else return null;
        }catch (Exception e){return null;}
    }

    /**
     * Selects the radio and field text from the stored resolver code; a UDP address that is null
     * or empty falls back to the detected system DNS, and a code other than 0, 1 or 2 checks
     * nothing and leaves the field untouched.
     */
    private void setChecked()
    {
        //Configured as,UDP:0,DOT:1,DOH:2.
        switch (Configstatics.configSocksIP.serSocksIP.DNSResolver){
            case 0: //udp
            {
                if(Configstatics.configSocksIP.serSocksIP.DNSudp==null) {
                    String defDNS=getAvaialableDNS();
                    if(defDNS!=null) {
                        edtServerDNS.setText(defDNS);
                    }
                } else if(Configstatics.configSocksIP.serSocksIP.DNSudp!=null && Configstatics.configSocksIP.serSocksIP.DNSudp.isEmpty()){
                    String defDNS=getAvaialableDNS();
                    if(defDNS!=null) {
                        edtServerDNS.setText(defDNS);
                    }
                }else {
                    edtServerDNS.setText(Configstatics.configSocksIP.serSocksIP.DNSudp);
                }
                radioGroupDNS.check(ixveto.com.socksip.R.id.radioUDP);
            }break;
            case 2: //doh
            {
                edtServerDNS.setText(Configstatics.configSocksIP.serSocksIP.DNSdoh);
                radioGroupDNS.check(ixveto.com.socksip.R.id.radioDOH);
            }break;
            case 1: //dot
            {
                edtServerDNS.setText(Configstatics.configSocksIP.serSocksIP.DNSdot);
                radioGroupDNS.check(ixveto.com.socksip.R.id.radioDOT);
            }break;
        }
    }

    /**
     * Any id other than UDP or DOT maps to 2, including -1 when nothing is checked.
     */
    private byte getChecked()
    {
        //Configured as,UDP:0,DOT:1,other:2.
        int id=radioGroupDNS.getCheckedRadioButtonId();
        if(id== ixveto.com.socksip.R.id.radioUDP)
            return 0;
        else if(id== ixveto.com.socksip.R.id.radioDOT)
            return 1;
        else
            return 2;
    }


    /**
     * The stored expiration is taken as seconds since the epoch, hence the multiplication by 1000
     * for Date's milliseconds.
     */
    private void setFreeServerDateView()
    {
        java.util.Date exdate=new java.util.Date(Configstatics.configSocksIP.serSocksIP.expiration*1000);
        java.util.Date today=new java.util.Date();
        if(today.after(exdate)) {
            edtExpireDNS.setText(ctx.getResources().getString(ixveto.com.socksip.R.string.selectFree));
            edtExpireDNSDate.setText("STATUS SERVER EXPIRED");
            edtExpireDNSDate.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_light));
        } else {
            String country=Configstatics.configSocksIP.serSocksIP.Location;
            // Puts a space after each colon, e.g. "US:NY" is shown as "US: NY".
            country=country.replace(":",": ");
            edtExpireDNS.setText(country);
            java.text.DateFormat format=new java.text.SimpleDateFormat("dd/MM/yy HH:mm");
            edtExpireDNSDate.setTextColor(ctx.getResources().getColor(ixveto.com.socksip.R.color.acitveServer));
            edtExpireDNSDate.setText("This server expire: "+format.format(exdate));
        }

    }
    /**
     * Shows one panel by giving it WRAP_CONTENT height and collapses the other to zero height; any
     * type other than 0 or 1 leaves both as they are, and only the public case refreshes the
     * expiry text.
     */
    private void modifyDnsTTypeLinears(int newtype)
    {
        //modes server [0=public, 1=private]
        LinearLayout.LayoutParams paramPublicServer=(LinearLayout.LayoutParams)linearFreeServer.getLayoutParams();
        LinearLayout.LayoutParams paramPrivateserver=(LinearLayout.LayoutParams)linearCustomDNSTT.getLayoutParams();
        switch(newtype){
            case 0:
            {
                paramPublicServer.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                linearFreeServer.setLayoutParams(paramPublicServer);
                paramPrivateserver.height=0;
                linearCustomDNSTT.setLayoutParams(paramPrivateserver);
                setFreeServerDateView();
            }break;
            case 1:
            {
                paramPublicServer.height=0;
                linearFreeServer.setLayoutParams(paramPublicServer);
                paramPrivateserver.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                linearCustomDNSTT.setLayoutParams(paramPrivateserver);
            }break;
        }
    }

    /**
     * INVISIBLE hides the port field but keeps its space in the layout, so the dialog does not
     * jump when the switch is toggled.
     */
    private void canListen(boolean can)
    {
        if(can){
            edtListenPort.setVisibility(View.VISIBLE);
        }else {
            edtListenPort.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The text is read before setText replaces it, then stored under the previously checked
     * protocol, so each protocol keeps its own address in memory until save persists it; an old id
     * that is neither UDP nor DoH, including -1 when nothing was checked, is stored as DoT.
     */
    private void changeServerDNS(int newIDRadio)
    {
        // The radio already checked: the field keeps what was typed.
        if(newIDRadio==oldIDRadio) return;
        String value=edtServerDNS.getText().toString();
        if(newIDRadio== ixveto.com.socksip.R.id.radioUDP){
            edtServerDNS.setText(Configstatics.configSocksIP.serSocksIP.DNSudp);
        }else if(newIDRadio== ixveto.com.socksip.R.id.radioDOH){
            edtServerDNS.setText(Configstatics.configSocksIP.serSocksIP.DNSdoh);
        }else{
            edtServerDNS.setText(Configstatics.configSocksIP.serSocksIP.DNSdot);
        }
        if(oldIDRadio== ixveto.com.socksip.R.id.radioUDP){
            Configstatics.configSocksIP.serSocksIP.DNSudp=value;
        }else if(oldIDRadio== ixveto.com.socksip.R.id.radioDOH){
            Configstatics.configSocksIP.serSocksIP.DNSdoh=value;
        }else{
            Configstatics.configSocksIP.serSocksIP.DNSdot=value;
        }
        // Without this the next switch would file the typed address under the wrong protocol.
        oldIDRadio=newIDRadio;
    }

    private void init() {
        // The spinner position is stored directly as DNSTType, so the array order must match
        // modifyDnsTTypeLinears: position 0 is the public server panel, 1 the private one.
        ArrayAdapter resultado= ArrayAdapter.createFromResource(ctx, ixveto.com.socksip.R.array.modosDNSTT, ixveto.com.socksip.R.layout.mispinner);
        resultado.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modosDNSTT.setAdapter(resultado);
        modosDNSTT.setSelection(Configstatics.configSocksIP.serSocksIP.DNSTType);
        // Selection writes DNSTType at once, before save; this listener is also the only place
        // panels are resized, as init never calls modifyDnsTTypeLinears itself.
        modosDNSTT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //toca salvar el tipo...
                Configstatics.configSocksIP.serSocksIP.DNSTType=position;
                modifyDnsTTypeLinears(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        saveDNSTT.setOnClickListener(this);
        setChecked();
        // Captured after setChecked so it reflects the radio chosen from config; it is -1 if
        // setChecked checked nothing.
        oldIDRadio=radioGroupDNS.getCheckedRadioButtonId();
        canListen(Configstatics.configSocksIP.serSocksIP.enableListenDNSTT);
        switchEnableListen.setChecked(Configstatics.configSocksIP.serSocksIP.enableListenDNSTT);
        switchEnableListen.setOnClickListener(this);
        // Locked configs get placeholder text in disabled fields and no radio listeners; save
        // skips all writes in this case, so the masks never reach the config.
        if(Configstatics.configSocksIP.serSocksIP.LockAll || Configstatics.configSocksIP.serSocksIP.LockHost){
            edtListenPort.setEnabled(false);
            edtListenPort.setText("*-*");
            switchEnableListen.setEnabled(false);
            edtServerDNS.setEnabled(false);
            edtServerDNS.setText("*******");
            radioDOT.setEnabled(false);
            radioDOH.setEnabled(false);
            radioUDP.setEnabled(false);
            edtPkey.setEnabled(false);
            edtPkey.setText("********");
            edtDNSTTDOMAIN.setEnabled(false);
            edtDNSTTDOMAIN.setText("*******");
            edtUsername.setEnabled(false);
            edtUsername.setText("*******");
            edtPasswordSSH.setEnabled(false);
            edtPasswordSSH.setText("********");
            modosDNSTT.setEnabled(false);
        }else {
            // Click listeners rather than a checked-change listener, so changeServerDNS runs only
            // on user taps and not on the check() made by setChecked.
            radioDOT.setOnClickListener(this);
            radioDOH.setOnClickListener(this);
            radioUDP.setOnClickListener(this);
            edtPkey.setText(Configstatics.configSocksIP.serSocksIP.pubKey);
            edtDNSTTDOMAIN.setText(Configstatics.configSocksIP.serSocksIP.TunnelDomain);
            edtUsername.setText(Configstatics.configSocksIP.serSocksIP.DNSUsername);
            edtPasswordSSH.setText(Configstatics.configSocksIP.serSocksIP.DNSPassword);
            edtListenPort.setText(Configstatics.configSocksIP.serSocksIP.listenPort);
        }

    }

    /**
     * Replaces Builder.show so the dialog is kept for dismissal, with a transparent window so only
     * the layout's own background is drawn.
     */
    public AlertDialog show()
    {
        alertDialog = create();
        alertDialog.getWindow().setBackgroundDrawable(ctx.getResources().getDrawable(android.R.color.transparent));
        alertDialog.show();
        return alertDialog;
    }

    private void setViews(View v)
    {
        modosDNSTT=v.findViewById(ixveto.com.socksip.R.id.modosDNSTT);
        saveDNSTT=v.findViewById(ixveto.com.socksip.R.id.saveDNSTT);
        radioGroupDNS=v.findViewById(ixveto.com.socksip.R.id.radioGroupDNS);
        linearCustomDNSTT=v.findViewById(ixveto.com.socksip.R.id.linearCustomDNSTT);
        linearFreeServer=v.findViewById(ixveto.com.socksip.R.id.linearFreeServer);

        radioUDP=v.findViewById(ixveto.com.socksip.R.id.radioUDP);
        radioDOH=v.findViewById(ixveto.com.socksip.R.id.radioDOH);
        radioDOT=v.findViewById(ixveto.com.socksip.R.id.radioDOT);

        edtServerDNS=v.findViewById(ixveto.com.socksip.R.id.edtServerDNS);
        edtPkey=v.findViewById(ixveto.com.socksip.R.id.edtpkey);
        edtDNSTTDOMAIN=v.findViewById(ixveto.com.socksip.R.id.edtDNSTTDOMAIN);
        edtUsername=v.findViewById(ixveto.com.socksip.R.id.edtUsername);
        edtPasswordSSH=v.findViewById(ixveto.com.socksip.R.id.edtPassordSSH);
        switchEnableListen=v.findViewById(ixveto.com.socksip.R.id.switchEnableListen);
        edtListenPort=v.findViewById(ixveto.com.socksip.R.id.edtListenPort);
        edtExpireDNSDate=v.findViewById(ixveto.com.socksip.R.id.edtExpireDNSDate);
        edtExpireDNS=v.findViewById(ixveto.com.socksip.R.id.edtExpirDNS);
    }

    /**
     * Stores the field under the checked protocol's slot; any id other than DoT or DoH, including
     * -1, goes to DNSudp.
     */
    private void saveRadioID(int id)
    {
        if(id== ixveto.com.socksip.R.id.radioDOT){
            Configstatics.configSocksIP.serSocksIP.DNSdot=edtServerDNS.getText().toString();
        }else if(id== ixveto.com.socksip.R.id.radioDOH){
            Configstatics.configSocksIP.serSocksIP.DNSdoh=edtServerDNS.getText().toString();
        }else{
            Configstatics.configSocksIP.serSocksIP.DNSudp=edtServerDNS.getText().toString();
        }
    }

    /**
     * The resolver code and the current field text are written first; the other two protocols'
     * addresses were already stashed by changeServerDNS, so SaveSettings persists all three.
     */
    private void save() {
        if (!Configstatics.configSocksIP.serSocksIP.LockAll && !Configstatics.configSocksIP.serSocksIP.LockHost) {
            Configstatics.configSocksIP.serSocksIP.DNSTType = modosDNSTT.getSelectedItemPosition();
            Configstatics.configSocksIP.serSocksIP.DNSResolver = getChecked();
            saveRadioID(radioGroupDNS.getCheckedRadioButtonId());
            Configstatics.configSocksIP.serSocksIP.pubKey = edtPkey.getText().toString();
            Configstatics.configSocksIP.serSocksIP.TunnelDomain = edtDNSTTDOMAIN.getText().toString();
            Configstatics.configSocksIP.serSocksIP.DNSUsername = edtUsername.getText().toString();
            Configstatics.configSocksIP.serSocksIP.DNSPassword = edtPasswordSSH.getText().toString();
            Configstatics.configSocksIP.serSocksIP.enableListenDNSTT = switchEnableListen.isChecked();
            Configstatics.configSocksIP.serSocksIP.listenPort = edtListenPort.getText().toString();
            Configstatics.configSocksIP.SaveSettings();
        }
    }
    @Override
    public void onClick(View v) {
        // These checks are independent ifs, not else branches; the save button is not a
        // RadioButton and has a different id, so only one branch acts per click.
        if(v.getId()==ixveto.com.socksip.R.id.saveDNSTT)
        {
            save();
            alertDialog.dismiss();
        }
        if(v instanceof RadioButton)
        {
            // Re-tapping the already checked radio reaches changeServerDNS too, which returns
            // early and keeps the typed text.
            changeServerDNS(v.getId());
        }
        if(v.getId()==ixveto.com.socksip.R.id.switchEnableListen)
            canListen(switchEnableListen.isChecked());
    }
}
