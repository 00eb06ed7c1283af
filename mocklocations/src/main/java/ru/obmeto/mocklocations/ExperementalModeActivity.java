/*
 * Screen that turns an experimental mode on or off. The state is saved in two places: through the
 * Files helper, and as the "IsExperementalMode" boolean in the default shared preferences.
 * onCreate creates the Files helper before prepareView, which reads the current state and shows
 * only the button that would flip it. Either button handler saves the new state first, then shows
 * an OK dialog whose button closes the screen. Enabling also stores the first-enable time, but
 * only once.
 */
package ru.obmeto.mocklocations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class ExperementalModeActivity extends AppCompatActivity {


    private Button btEnable, btDisable;
    private Files mFiles;


    /**
     * Writes the flag to both stores. The preferences write uses commit, which is synchronous, so
     * both hold the same value before any dialog appears.
     */
    private void changeExperementalMode(boolean isEnabled) {
        mFiles.SaveIsExperementalMode(isEnabled);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IsExperementalMode", isEnabled);
        editor.commit();


    }


    /**
     * Exactly one of the two buttons stays visible, chosen from the flag Files reports for the
     * activity. GONE also removes the hidden button from the layout.
     */
    private void prepareView() {
        if (mFiles.GetIsExperementalModeInActivity()) {
            btDisable.setVisibility(View.VISIBLE);
            btEnable.setVisibility(View.GONE);
        } else {
            btDisable.setVisibility(View.GONE);
            btEnable.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores the current time in milliseconds only while the saved value is 0L, so later enables
     * keep the first timestamp.
     */
    private void saveFirstUseDate(){
        if (mFiles.GetExperementalTime()==0L) {
            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis();
            mFiles.SaveExperementalTime(time);
        }
    }


    public void onClickCancelExperementalMode(View view) {
        finish();
    }

    /**
     * Disabling leaves the saved first-use time untouched.
     */
    public void onClickDisableExperementalMode(View view) {
        changeExperementalMode(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.after_disable_experemental)
                .setTitle(R.string.attention)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onClickEnableExperementalMode(View view) {
        changeExperementalMode(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.attention_experemental_mode)
                .setTitle(R.string.attention)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // Runs before the dialog is shown, so the time is kept even if the dialog is dismissed
        // without pressing OK.
        saveFirstUseDate();
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experemental_mode_win);
        btEnable = (Button) findViewById(R.id.buttonEnableExperementalMode);
        btDisable = (Button) findViewById(R.id.buttonDisableExperementalMode);
        // Must exist before prepareView, which reads the flag through it.
        mFiles = new Files(this);
        prepareView();
    }
}
