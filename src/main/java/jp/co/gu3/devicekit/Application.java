/*
 * Static device and app helpers that all act through the Activity held by ActivityManager. They
 * cover package details, a derived client id, the advertising id, screen sleep, opening URLs, the
 * store page and the mail app, and the clipboard. Clipboard work goes through
 * runOnUiThreadAndJoin, so results are ready when the call returns. The screen-sleep change is
 * only posted and does not wait.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class Application {
    static public String[] userAgent = {null};

    static public String getPackageName() {
        return ActivityManager.getCurrentActivity().getPackageName();
    }

    static public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask for basic package fields only; an unknown name leaves the result null.
            packageInfo = ActivityManager.getCurrentActivity().getPackageManager().getPackageInfo(ActivityManager.getCurrentActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo;
    }

    static public String getVersionName() {
        return getPackageInfo().versionName;
    }

    static public String getClientId() {
        // The raw system id is lowercased so the same id always hashes to the same UUID.
        String number = Settings.Secure.getString(ActivityManager.getCurrentActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (number != null) {
            number = number.toLowerCase();
        }

        // Ids shorter than 15 characters and one fixed value are rejected, giving null instead of
        // a UUID.
        if (number != null
                && (number.length() >= 15)
                && !number.equals("9774d56d682e549c")) {
            // A name-based UUID built from package name, device model and id is stable per app and
            // device, but differs between apps on the same device.
            return UUID.nameUUIDFromBytes((getPackageName() + Build.MODEL + number).getBytes()).toString();
        } else {
            return null;
        }
    }

    /**
     * Any failure from the advertising-id lookup is logged under the tag "idfa" and rethrown, so
     * callers still see the exception.
     */
    static public String getIdfa() throws Exception {
        try {
            Activity activity = ActivityManager.getCurrentActivity();
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            return info.getId();
        } catch (Exception e) {
            Log.e("idfa", e.toString() + ": " + e.getMessage());
            throw e;
        }
    }

    /**
     * The activity is captured now, but the window flag changes later on the UI thread; the call
     * returns before the change.
     */
    public static void setAutoSleep(final boolean flag) {
        final Activity currentActivity = ActivityManager.getCurrentActivity();

        ActivityManager.runOnUiThread(new Runnable() {
            public void run() {
                int keepFlag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                // True clears keep-screen-on so the device may sleep; false sets it to keep the
                // screen awake.
                if (flag) {
                    currentActivity.getWindow().clearFlags(keepFlag);
                } else {
                    currentActivity.getWindow().addFlags(keepFlag);
                }
            }
        });

    }

    /**
     * Returns false only when no app handles the VIEW intent; any other exception from
     * startActivity reaches the caller.
     */
    public static boolean openUrl(String urlStr) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        boolean result = true;
        try {
            ActivityManager.getCurrentActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            result = false;
        }

        return result;
    }

    public static boolean openMarket(String packageIdentifier) throws InterruptedException {
        String urlStr = "market://details?id=" + packageIdentifier;

        return openUrl(urlStr);
    }

    /**
     * The recipient goes into the mailto URI, while subject and body travel as extras.
     */
    static public boolean launchMailer(String to, String subject, String body) throws InterruptedException {
        final Intent mailer = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        mailer.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailer.putExtra(Intent.EXTRA_TEXT, body);

        // Unlike openUrl there is no catch, so a missing mail app throws, and true is returned
        // whenever startActivity returns.
        ActivityManager.getCurrentActivity().startActivity(mailer);

        return true;
    }

    static public void setClipboard(final String text) throws InterruptedException {
        // Below API 11 the legacy text clipboard is used; from API 11 on, the ClipData clipboard.
        if (Build.VERSION.SDK_INT < 11) {
            _10_or_earlier_setClipboard(text);
        } else {
            final Activity activity = ActivityManager.getCurrentActivity();

            // Joining means the clip is set before setClipboard returns.
            ActivityManager.runOnUiThreadAndJoin(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("text", text);
                    clipboardManager.setPrimaryClip(cd);
                }
            });
        }
    }

    static public String getClipboard() throws InterruptedException {
        // A one-slot array lets the UI-thread task write a result that the final local capture
        // alone could not pass back.
        final String[] text = {null};

        if (Build.VERSION.SDK_INT < 11) {
            text[0] = _10_or_earlier_getClipboard();
        } else {
            final Activity activity = ActivityManager.getCurrentActivity();

            ActivityManager.runOnUiThreadAndJoin(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = clipboardManager.getPrimaryClip();
                    if (cd != null) {
                        // Only the first item is read; no clip or an item with no text leaves the
                        // result null.
                        CharSequence t = cd.getItemAt(0).getText();
                        if (t != null)
                            text[0] = t.toString();
                    }
                }
            });
        }

        return text[0];
    }

    /**
     * Writes through the legacy text clipboard on the UI thread and waits until it is done.
     */
    static void _10_or_earlier_setClipboard(final String text) throws InterruptedException {
        final Activity activity = ActivityManager.getCurrentActivity();
        ActivityManager.runOnUiThreadAndJoin(new Runnable() {
            @Override
            public void run() {
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(text);
            }
        });
    }

    /**
     * Reads the legacy text clipboard on the UI thread; it returns null when the clipboard holds
     * no text.
     */
    static String _10_or_earlier_getClipboard() throws InterruptedException {
        final Activity activity = ActivityManager.getCurrentActivity();
        final String[] text = {null};

        ActivityManager.runOnUiThreadAndJoin(new Runnable() {
            @Override
            public void run() {
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence t = clipboardManager.getText();
                if (t != null)
                    text[0] = t.toString();
            }
        });

        return text[0];
    }
}
