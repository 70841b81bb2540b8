package com.landaRen.support.utils;

import android.content.Context;

public class PathUtils {

    /** The app's private files folder, ending with "/". */
    public static String getDataFilePath(Context context) {
        // The trailing slash lets callers append a file name directly.
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
