/*
 * Shows the help layout and closes itself when its OK button is pressed. The two constants are
 * keys shared with the package; this class does not read them itself.
 */
package ru.obmeto.mocklocations;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {
    static protected final String NAME_FILE_HELP="help";
    static protected final String SHOW_HELP="show_help";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_win);

        Button ok = (Button) findViewById(R.id.help_win_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
