/*
 * Builds the path of a named file inside the app's picture folder by appending the name to the
 * folder PathUtil gives.
 */
package com.cybevel.cloudinstitute.util;

import android.content.Context;

/**
 * Paths of the files the app writes.
 */
public class FileUtil {

    /**
     * A file of that name in the app's picture folder (see PathUtil).
     */
    public static String getFilePath(Context context, String fileName) {
        // Plain concatenation adds no separator, so the name is joined to whatever getPicsDir
        // returns as it is.
        return PathUtil.getPicsDir(context) + fileName;
    }
}
