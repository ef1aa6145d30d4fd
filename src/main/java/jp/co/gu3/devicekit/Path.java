/*
 * Resolves the app's documents, data and cache directories and creates them when missing. Data and
 * cache prefer external storage while it is mounted, and otherwise fall back to internal storage.
 * Each getter returns an absolute path, or null when the directory cannot be made.
 */
package jp.co.gu3.devicekit;

import android.os.Environment;

import java.io.File;

public class Path {

    private static String checkDirectory(String path) {
        return checkDirectory(new File(path));
    }

    /**
     * Returns the absolute path if the directory already exists or mkdirs creates it and any
     * missing parents; otherwise null.
     */
    private static String checkDirectory(File dir) {
        String path = null;

        if (dir.exists() || dir.mkdirs()) {
            path = dir.getAbsolutePath();
        }

        return path;
    }

    static public String documentPath() {
        return checkDirectory(ActivityManager.getCurrentActivity().getFilesDir().getAbsolutePath() + "/documents");
    }

    static public String applicationDataPath() {
        // Only the MEDIA_MOUNTED state counts as usable; any other state falls back to "data"
        // under the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return checkDirectory(ActivityManager.getCurrentActivity().getExternalFilesDir("data"));
        } else {
            return checkDirectory(ActivityManager.getCurrentActivity().getFilesDir().getAbsolutePath() + "/data");
        }
    }

    static public String cachePath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return checkDirectory(ActivityManager.getCurrentActivity().getExternalCacheDir());
        } else {
            return checkDirectory(ActivityManager.getCurrentActivity().getCacheDir());
        }
    }
}
