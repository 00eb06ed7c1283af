// Stand-in for com.nononsenseapps:filepicker's Utils (see FilePickerFragment), only the
// getFileForUri that PlaybackActivity calls: FilePickerActivity answers with file: Uris.
package com.nononsenseapps.filepicker;

import android.net.Uri;

import java.io.File;

public class Utils {
    public static File getFileForUri(Uri uri) {
        return new File(uri.getPath());
    }
}
