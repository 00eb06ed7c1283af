/*
 * File picker, built on the nononsenseapps FilePickerFragment, that lists directories normally. In
 * file-selection modes it shows only files whose extension matches the first entry of
 * GpxHelper.AVALIBLE_FORMATS.
 */
package ru.obmeto.mocklocations.fragments;

import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

import ru.obmeto.mocklocations.core2016.GpxHelper;

public class FilteredFilePickerFragment extends FilePickerFragment {
    private static final String[] EXTENSION = GpxHelper.AVALIBLE_FORMATS;

    /**
     * Returns the text from the last dot of the whole path, including the dot, so "/sd/track.gpx"
     * gives ".gpx". Without a dot it returns null. The search covers directory names too:
     * "/a.b/track" gives ".b/track".
     */
    private String getExtension(final File file) {
        String path = file.getPath();
        int i = path.lastIndexOf(".");
        if (i < 0) {
            return null;
        } else {
            return path.substring(i);
        }
    }

    @Override
    protected boolean isItemVisible(final File file) {

        boolean ret = super.isItemVisible(file);
        // Directories, items the parent already hides, and directory-only modes skip the extension
        // test entirely.
        if (ret && !isDir(file) && (mode == MODE_FILE || mode == MODE_FILE_AND_DIR)) {
            String ext = getExtension(file);
            // An empty format list leaves every file visible.
            if (EXTENSION.length > 0) {
                // Only the first known format is matched
                ret = false;
                String extension = EXTENSION[0];
                // The match ignores case, so ".GPX" passes a ".gpx" entry; a null extension never
                // matches.
                if (ext != null && extension.equalsIgnoreCase(ext)) {
                    ret = true;
                }
            }
        }
        return ret;
    }
}
