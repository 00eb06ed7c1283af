// Stand-in for com.obsez.android.lib.filechooser.ChooserDialog (android-file-chooser), written
// from its caller: lists the files of the start folder in an AlertDialog and hands the chosen one
// to the Result listener.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private int iconRes, titleRes, cancelRes;
    private String startFile;
    private Result result;
    private AlertDialog dialog;

    public ChooserDialog(Context context) {
        this.context = context;
    }

    public ChooserDialog withIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    // okRes labels the library's folder-choosing button; picking a file here needs no OK.
    public ChooserDialog withResources(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        this.startFile = startFile;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        final List<File> files = new ArrayList<>();
        File[] all = startFile == null ? null : new File(startFile).listFiles();
        if (all != null) {
            for (File f : all) {
                // Folders are left out and can't be entered, unlike the library's dialog, which
                // lets the user browse into them.
                if (f.isFile()) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        dialog = new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle(titleRes)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        File chosen = files.get(which);
                        if (result != null) {
                            result.onChoosePath(chosen.getAbsolutePath(), chosen);
                        }
                    }
                })
                .setNegativeButton(cancelRes, null)
                .create();
        return this;
    }

    public ChooserDialog show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
        return this;
    }
}
