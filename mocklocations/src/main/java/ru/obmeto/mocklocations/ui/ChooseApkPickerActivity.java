/*
 * Subclasses the file picker library's activity only to supply FilteredFilePickerFragment;
 * everything else, including the result sent back to the caller, comes from FilePickerActivity.
 */
package ru.obmeto.mocklocations.ui;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.FilePickerFragment;

import ru.obmeto.mocklocations.fragments.FilteredFilePickerFragment;

/**
 * The file picker below API 29: shows only folders and GPX files.
 */
public class ChooseApkPickerActivity extends FilePickerActivity {

    @Override
    protected FilePickerFragment getFragment() {
        return new FilteredFilePickerFragment();
    }
}
