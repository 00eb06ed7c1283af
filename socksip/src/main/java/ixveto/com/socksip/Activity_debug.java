/*
 * Shows a debug screen whose switch turns the shared debug log on and off and whose button clears
 * it. The state lives in MainActivity's static EnableDebug flag and CustomSocksipLog field, so it
 * outlives this screen. Turning the switch on creates a new CSLog, hands it to Lorvevel and shows
 * its contents. Turning it off drops the log and detaches it from Lorvevel with null. The text
 * view is filled only when the screen opens and when the switch is turned on, so it does not
 * refresh as new entries arrive.
 */
package ixveto.com.socksip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ixveto.com.socksip.utils.CSLog;

import lorvevel.Lorvevel;

public class Activity_debug extends AppCompatActivity  implements View.OnClickListener {
    private Switch aSwitch;
    private Button btn;
    TextView txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        btn=findViewById(R.id.btnClear);
        txt=findViewById(R.id.txtLog);
        aSwitch=findViewById(R.id.swtDebug);
        btn.setOnClickListener(this);

        // The switch state is restored before the listener is attached, so restoring it does not
        // fire the listener and replace an existing log.
        aSwitch.setChecked(MainActivity.EnableDebug);
         aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    MainActivity.EnableDebug=isChecked;
                    if(!isChecked){
                        MainActivity.CustomSocksipLog=null;
                    }
                    if(isChecked){
                        Toast.makeText(Activity_debug.this,"After check, please disable or CPU intensive",Toast.LENGTH_LONG).show();
                        // Each switch-on builds a fresh CSLog, so entries from an earlier debug
                        // session are discarded.
                        MainActivity.CustomSocksipLog =new CSLog();
                        // Lorvevel gets the same CSLog that the screen reads from; it is detached
                        // with null when debug is turned off.
                        Lorvevel.setsocksiplog(MainActivity.CustomSocksipLog);
                        txt.setText(MainActivity.CustomSocksipLog.getData());
                    }else{
                        Lorvevel.setsocksiplog(null);
                    }
             }
         });
        // Reopening the screen shows the log kept in MainActivity; when debug is off the field is
        // null and the placeholder text appears instead.
        if (MainActivity.CustomSocksipLog !=null) {
            txt.setText(MainActivity.CustomSocksipLog.getData());
        }else{
            txt.setText("Empty Log");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // With debug off there is no log, so the button does nothing; when a log exists, the view
        // is blanked directly rather than re-read from it.
        if (MainActivity.CustomSocksipLog !=null) {
            MainActivity.CustomSocksipLog.ClearData();
            txt.setText("");
        }

    }
}
