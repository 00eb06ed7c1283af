/*
 * Points the user to the app whose package name is NAME: the button reads open when that package
 * is installed and install otherwise. A click either launches the app or opens its store page,
 * then closes this screen. onResume also closes the screen whenever Files reports -1 from
 * GetIsFullVersion.
 */
package ru.obmeto.mocklocations.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.obmeto.mocklocations.Files;
import ru.obmeto.mocklocations.R;

public class RenamedActivity extends AppCompatActivity {
    private static final String NAME = "ru.obmeto.mocklocations";

    private boolean checkNameHash() {
        return true;
    }

    /**
     * Returns false when checkNameHash does; otherwise asks PackageManager for the package info,
     * and NameNotFoundException means the package is absent.
     */
    private boolean isOriginalMLInstall() {
        if (!checkNameHash()) return false;
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renamed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
        checkNameHash();
        final Button button = (Button) findViewById(R.id.open_ml_button);
        if (isOriginalMLInstall()) {
            button.setText(R.string.open_ML);
        } else {
            button.setText(R.string.install_ML);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked again on click instead of reusing the label decision, so an install or
                // removal since onCreate is picked up.
                if (isOriginalMLInstall()) {
                    Intent LaunchIntent = getPackageManager()
                            .getLaunchIntentForPackage(NAME);
                    // getLaunchIntentForPackage gives null when the package has no launcher
                    // activity; then nothing starts but the screen still finishes.
                    if (LaunchIntent != null)
                        startActivity(LaunchIntent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + NAME)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + NAME)));
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Files files = new Files(this);
        if (files.GetIsFullVersion() == -1) {
            finish();
        }
    }

}
