// Stand-in for com.nononsenseapps:filepicker's FilePickerActivity (see FilePickerFragment): shows
// the fragment that getFragment makes at the folder and mode of the extras PlaybackActivity sets
// (nononsense.intent.START_PATH, nononsense.intent.MODE), and answers RESULT_OK with the picked
// file's Uri, which Utils.getFileForUri turns back into the file.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

public class FilePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String startPath = getIntent().getStringExtra("nononsense.intent.START_PATH");
            FilePickerFragment fragment = getFragment();
            fragment.setArgs(startPath != null ? startPath : Environment.getExternalStorageDirectory().getPath(),
                    getIntent().getIntExtra("nononsense.intent.MODE", FilePickerFragment.MODE_FILE));
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * A subclass returns its own fragment to change which files show.
     */
    protected FilePickerFragment getFragment() {
        return new FilePickerFragment();
    }

    void onFilePicked(File file) {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
