/*
 * Device and environment queries: the WebView user agent, the JVM proxy setting, a
 * language-country code, free storage and memory figures. The class name hides java.lang.System,
 * so the JVM's System is named in full. The user agent is cached after its first non-null read;
 * the other values are read fresh on each call.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.WebView;

import java.io.File;
import java.util.Locale;

public class System {
    /**
     * Lazily filled cache; while it is null, each call builds a new WebView to read it.
     */
    private static String[] userAgent = {null};

    static public String getUserAgent() throws InterruptedException {
        if (userAgent[0] == null) {
            final Activity activity = ActivityManager.getCurrentActivity();

            // The WebView is built on the UI thread, and the join makes the value visible here
            // before it is returned.
            ActivityManager.runOnUiThreadAndJoin(new Runnable() {
                @Override
                public void run() {
                    userAgent[0] = new WebView(activity).getSettings().getUserAgentString();
                }
            });
        }

        return userAgent[0];
    }

    static public String getSystemProxyURL() {
        String proxy = null;
        String port = java.lang.System.getProperty("http.proxyPort");
        String host = java.lang.System.getProperty("http.proxyHost");

        if (port != null && host != null) {
            proxy = host + ":" + port;
        }

        return proxy;
    }

    static public String getLanguageLocale() {
        Locale locale = Locale.getDefault();
        String strCode = locale.getCountry();
        String strLang = locale.getLanguage();

        // For language "ja" and country "JP" the result is "ja.ja_JP".
        return strLang + "." + strLang + "_" + strCode;
    }

    public static long getAvailableStorageBytes() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(externalStorageDir.getPath());

        long bytesAvailable;
        if (Build.VERSION.SDK_INT < 18) {
            // The long-returning StatFs methods need API level 18.
            bytesAvailable = _17_or_earlier_getAvailableStorageSpace(stat);
        } else {
            // Free blocks available to apps times block size, both long, measured on the external
            // storage directory.
            bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }

        return bytesAvailable;
    }

    @SuppressWarnings("deprecation")
    static long _17_or_earlier_getAvailableStorageSpace(StatFs stat) {
        // Both ints are widened before multiplying, so 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 instead of overflowing int.
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    public static long getAvailableMemoryBytes() {
        final android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        final android.app.ActivityManager am = (android.app.ActivityManager) ActivityManager.getCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        // Each call fills a new MemoryInfo, so the figure is current.
        return mi.availMem;
    }

    public static long getThresholdMemoryBytes() {
        final android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        final android.app.ActivityManager am = (android.app.ActivityManager) ActivityManager.getCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        // The memory level the system treats as low, from a new MemoryInfo on each call.
        return mi.threshold;
    }
}
