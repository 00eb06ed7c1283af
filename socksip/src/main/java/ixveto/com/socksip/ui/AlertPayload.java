/*
 * Builds a tunnel payload template from a dialog form and hands it to the rest of the app over
 * EventBus. The constructor inflates the layout, binds the widgets, and shows the dialog at once.
 * Pressing the generate button joins the selected HTTP method, the host text, the query
 * checkboxes, the delivery mode and the checked header boxes into one string. Placeholders such as
 * [host_port], [crlf] and [ua] stay as literal text in that string. The result is posted as a
 * MessageEvent with code 11, and then the dialog closes.
 */
package ixveto.com.socksip.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import ixveto.com.socksip.R;
import ixveto.com.socksip.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class AlertPayload extends AlertDialog.Builder implements View.OnClickListener {
    private Button generatePayload;
    private Spinner method_http;
    private Spinner method_netdata;
    private EditText host;
    private CheckBox frontQuery;
    private CheckBox backQuery;
    private AlertDialog alertDialog;
    private LinearLayout extra_head1;
    private LinearLayout extra_head2;
    private Context ctx;

    public AlertPayload(Context ctx, LayoutInflater inflater) {
        super(ctx);
        this.ctx = ctx;
        // The view is inflated with a null parent, so it only gets attached when setView hands it
        // to the dialog. SetViews must run before create(), because every field read later comes
        // from this view.
        final View view = inflater.inflate(R.layout.alerpayload, null);
        SetViews(view);
        setView(view);
        alertDialog = create();
        alertDialog.show();
    }

    private void SetViews(View view) {
        host = view.findViewById(R.id.host);
        method_http = view.findViewById(R.id.http_method);
        method_netdata = view.findViewById(R.id.method_netdata);
        frontQuery = view.findViewById(R.id.front_query);
        backQuery = view.findViewById(R.id.back_query);
        extra_head1 = view.findViewById(R.id.extra_head1);
        extra_head2 = view.findViewById(R.id.extra_head2);
        generatePayload = view.findViewById(R.id.generate);
        // The HTTP method spinner shows the string array's items directly. GeneratePayload reads
        // the chosen item text back through this adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(ctx,
                R.array.httpMethods,
                android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        method_http.setAdapter(adapter);
        ArrayAdapter<CharSequence> adapterNetData = ArrayAdapter.createFromResource(ctx,
                R.array.netdataMethod,
                android.R.layout.simple_spinner_dropdown_item);
        // The netdata spinner is only read by position, and positions 0, 1 and 2 select the three
        // payload layouts in GeneratePayload.
        method_netdata.setAdapter(adapterNetData);
        generatePayload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.generate) {
            GeneratePayload();
        }
    }

    private void GeneratePayload() {
        // An empty host produces no event, and the dialog stays open so the user can fill it in.
        if (host.getText().toString().isEmpty()) return;
        String http_method = method_http.getAdapter()
                .getItem(method_http.getSelectedItemPosition()).toString();
        String connect_dest = host.getText().toString();
        int NetMethod = method_netdata.getSelectedItemPosition();
        String FinalPayload = "";
        FinalPayload = FinalPayload + http_method;
        //PAYLOAD BARE
        if (NetMethod != 2) {
            FinalPayload += " " + (frontQuery.isChecked() ? (connect_dest + "@") : "") + "[host_port]" + (backQuery.isChecked() ? ("?" + connect_dest) : "");
        } else {
            // Mode 2 takes a bare [host_port] here, because the replace in case 2 turns exactly
            // this token into a URL. The CONNECT part is appended after that replace, so its own
            // [host_port] is left untouched.
            FinalPayload += " [host_port]";
        }
        //AGREGAR MÉTODOS BARE
        switch (NetMethod) {
            // Example with method GET, host example.com, no boxes checked: "GET [host_port]
            // HTTP/1.1[crlf]Host:example.com[crlf][crlf]".
            case 1:
                //PLAIN HTTP REQUEST
                FinalPayload += " HTTP/1.1[crlf]Host:" + connect_dest + "[crlf]" + (GenerateExtraHeaders(connect_dest).equals("") ? "" : GenerateExtraHeaders(connect_dest)) + "[crlf]";
                break;
            case 0:
                //CONNECT FIRST, THEN THE HTTP REQUEST
                FinalPayload = "CONNECT " + (frontQuery.isChecked() ? (connect_dest + "@") : "") + "[host_port]" + (backQuery.isChecked() ? ("?" + connect_dest) : "") + " HTTP/1.1[crlf]Host:" + connect_dest + "[crlf][crlf]";
                FinalPayload = FinalPayload +  http_method + " " + (connect_dest.startsWith("htt") ? connect_dest : "http://" + connect_dest) + " HTTP/1.1[crlf]Host:" + connect_dest + "[crlf]"
                        + (!GenerateExtraHeaders(connect_dest).equals("") ?
                        GenerateExtraHeaders(connect_dest) : "") + "[crlf]";
                break;
            // Any position other than 0, 1 or 2 matches no case, so the bare method and target
            // string is posted as it is.
            case 2:
                //HTTP REQUEST FIRST, THEN CONNECT
                FinalPayload = FinalPayload.replace("[host_port]", connect_dest.startsWith("htt") ? connect_dest : "http://" + connect_dest)
                        + " HTTP/1.1[crlf]Host:" + connect_dest + "[crlf]" + (GenerateExtraHeaders(connect_dest).equals("") ? "" : GenerateExtraHeaders(connect_dest))
                        + "[crlf]CONNECT " + (frontQuery.isChecked() ? (connect_dest + "@") : "") + "[host_port]" + (backQuery.isChecked() ? ("?" + connect_dest) : "") + " HTTP/1.1[crlf]Host:" + connect_dest + "[crlf][crlf]";
                break;
        }
        EventBus.getDefault().post(new MessageEvent(FinalPayload, 11));
        alertDialog.dismiss();
    }

    /**
     * Scans two checkbox containers in child order, first one, then the other, and returns the
     * headers for the checked boxes joined together. It returns "" when none are checked. Every
     * child must be a CheckBox, otherwise the cast throws. Four known ids give fixed header lines.
     * Any other checked box uses its label as the header name and the host as its value, for
     * example "Referer:example.com[crlf]".
     */
    private String GenerateExtraHeaders(String host) {
        String PAYLOAD = "";
        for (int i = 0; i < extra_head1.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) extra_head1.getChildAt(i);
            if (checkBox.isChecked()) {
                switch (checkBox.getId()) {
                    case R.id.content_type:
                        PAYLOAD += "Content-Type:Application/Octet-Stream[crlf]";
                        break;
                    case R.id.user_agent:
                        PAYLOAD += "User-Agent:[ua][crlf]";
                        break;
                    case R.id.keep_alive:
                        PAYLOAD += "Connection:Keep-Alive[crlf]Proxy-Connection:Keep-Alive[crlf]";
                        break;
                    case R.id.x_forwarded_for:
                        PAYLOAD += "X-Forwarded-For:[host][crlf]";
                        break;
                    default:
                        PAYLOAD += checkBox.getText().toString() + ":" + host + "[crlf]";
                        break;
                }
            }
        }

        // Same rules as the first loop, so one id that appears in both containers adds its header
        // twice.
        for (int i = 0; i < extra_head2.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) extra_head2.getChildAt(i);
            if (checkBox.isChecked()) {
                switch (checkBox.getId()) {
                    case R.id.content_type:
                        PAYLOAD += "Content-Type:Application/Octet-Stream[crlf]";
                        break;
                    case R.id.user_agent:
                        PAYLOAD += "User-Agent:[ua][crlf]";
                        break;
                    case R.id.keep_alive:
                        PAYLOAD += "Connection:Keep-Alive[crlf]Proxy-Connection:Keep-Alive[crlf]";
                        break;
                    case R.id.x_forwarded_for:
                        PAYLOAD += "X-Forwarded-For:[host][crlf]";
                        break;
                    default:
                        PAYLOAD += checkBox.getText().toString() + ":" + host + "[crlf]";
                        break;
                }
            }
        }
        return PAYLOAD;
    }
}
