/*
 * Resolves a named directory and creates it if needed. It lives under an AppCartoon folder on
 * external storage when that is mounted, and under the app's internal cache directory otherwise.
 * Returned paths end with the separator, so a file name can be appended directly.
 */
package com.cybevel.cloudinstitute.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtil {
    public static String getPicsDir(Context context) {
        // For example, "<external storage>/AppCartoon/pics/" when mounted, otherwise "<cache
        // dir>/pics/".
        return getDirPath("pics", context);
    }

    public static String getDirPath(String dirName, Context context) {
        String dirPath = null;
        StringBuilder sb = new StringBuilder();
        if(isSdCardMounted()) {
            sb.append(getSdCardAppDir());
        }else {
            sb.append(getCacheDirPath(context));
        }
        sb.append(dirName).append(File.separator);
        dirPath = sb.toString();
        // Returns null when the directory is absent and mkdirs fails, for instance because a file
        // of that name exists.
        if(ensureDirectory(dirPath)) {
            return dirPath;
        }
        return null;
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean ensureDirectory(String dirPath) {
        File directory = new File(dirPath);
        if(directory.exists() && directory.isDirectory())
            return true;
        // mkdirs also creates missing parents, such as AppCartoon itself.
        return directory.mkdirs();
    }

    public static String getSdCardAppDir() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        sb.append(File.separator).append("AppCartoon").append(File.separator);
        return sb.toString();
    }

    public static String getCacheDirPath(Context context) {
        File cacheDir = context.getCacheDir();
        if(cacheDir == null)
            return null;
        else {
            return cacheDir.getAbsolutePath() + "/";
        }
    }
}
