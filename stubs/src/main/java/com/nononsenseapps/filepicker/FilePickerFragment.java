// Stand-in for com.nononsenseapps:filepicker's FilePickerFragment (4.2.1 is served but extends the
// support library's Fragment, which no registry here serves), the members that
// fragments/FilteredFilePickerFragment uses: a list of one folder's visible entries; tapping a
// folder opens it, tapping a file picks it for the hosting FilePickerActivity.
package com.nononsenseapps.filepicker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerFragment extends Fragment {
    public static final int MODE_FILE = 0;
    public static final int MODE_FILE_AND_DIR = 2;
    private static final String KEY_START_PATH = "start_path";
    private static final String KEY_MODE = "mode";

    protected int mode = MODE_FILE;
    private final List<File> mFiles = new ArrayList<>();
    private ListView mListView;

    void setArgs(String startPath, int mode) {
        Bundle args = new Bundle();
        args.putString(KEY_START_PATH, startPath);
        args.putInt(KEY_MODE, mode);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = getArguments().getInt(KEY_MODE, MODE_FILE);
        mListView = new ListView(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                // A folder is always opened, even in MODE_FILE_AND_DIR, so no folder can be
                // picked, unlike the library, which lets that mode pick a folder.
                if (isDir(file)) {
                    showDir(file);
                } else {
                    ((FilePickerActivity) getActivity()).onFilePicked(file);
                }
            }
        });
        showDir(new File(getArguments().getString(KEY_START_PATH)));
        return mListView;
    }

    public boolean isDir(File file) {
        return file.isDirectory();
    }

    /**
     * Hidden files are left out.
     */
    protected boolean isItemVisible(File file) {
        return !file.isHidden();
    }

    /**
     * The parent folder comes first as "..", then the visible entries by name.
     */
    private void showDir(File dir) {
        mFiles.clear();
        List<String> names = new ArrayList<>();
        if (dir.getParentFile() != null) {
            mFiles.add(dir.getParentFile());
            names.add("..");
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (isItemVisible(child)) {
                    mFiles.add(child);
                    names.add(isDir(child) ? child.getName() + "/" : child.getName());
                }
            }
        }
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
