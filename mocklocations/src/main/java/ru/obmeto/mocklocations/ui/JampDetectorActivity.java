/*
 * Starts and stops the JampObserver service and shows the text it broadcasts. Start and stop reuse
 * one intent, so stopService targets the same service that was started. A receiver registered in
 * onCreate for the action "jamp" appends the extra "s" of each broadcast to the text view, and
 * onDestroy unregisters it, so those two calls must stay paired.
 */
package ru.obmeto.mocklocations.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.obmeto.mocklocations.R;
import ru.obmeto.mocklocations.core2016.JampObserver;

public class JampDetectorActivity extends AppCompatActivity {

    private Button btStart;
    private Button btStop;
    private TextView tv;
    private Intent startIntent;
    private BroadcastReceiver broadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startIntent = new Intent(this, JampObserver.class);
        setContentView(R.layout.activity_jamp_detector);
        btStart = (Button) findViewById(R.id.btStartDetector);
        btStop = (Button) findViewById(R.id.btStopDetector);
        tv = (TextView) findViewById(R.id.tvJampDetector);

        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends with no separator, so "Start" runs into any text already shown,
                // including broadcast text.
                tv.append("Start");
                startService(startIntent);
            }
        });

        btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopService(startIntent);
            }
        });

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String s = intent.getStringExtra("s") ;
                tv.append(s);
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter("jamp"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
