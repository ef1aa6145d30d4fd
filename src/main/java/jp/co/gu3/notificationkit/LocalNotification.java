/*
 * Posts status-bar notifications immediately, or schedules them with AlarmManager as one-shot or
 * weekly repeating alarms. Scheduling puts the content into a broadcast Intent and carries the
 * category as its MIME type. LocalNotificationReceiver later rebuilds an instance from that Intent
 * and calls show. The static factory and cancelNotifications need setCurrentActivity to have been
 * called first. Title and icon ids are looked up once and cached in static fields shared by all
 * instances.
 */
package jp.co.gu3.notificationkit;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;

public class LocalNotification {

    /**
     * Context used to build intents and reach system services; mTarget is the activity class
     * opened when the notification is tapped.
     */
    Context mSender;
    Class<?> mTarget;

    String mContentTitle;
    String mContentText;
    String mTicker;
    String mCategory;
    int mLargeIconId;
    int mSmallIconId;

    /**
     * Cached lookups where zero or null means unresolved; getIdentifier returns 0 for a missing
     * resource, so a missing icon is looked up again on every call.
     */
    static int sSmallIconId = 0;
    static int sLargeIconId = 0;
    static String sTitle = null;

    /**
     * Stays null until setCurrentActivity runs; the static helpers below then throw
     * NullPointerException.
     */
    static Activity currentActivity = null;

    public static void setCurrentActivity(Activity activity) {
        LocalNotification.currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return LocalNotification.currentActivity;
    }

    /**
     * Resolves app_name through the current activity's package and caches it, so later calls skip
     * the lookup even if the activity changes.
     */
    static String getTitle() {
        if (LocalNotification.sTitle == null) {
            Activity activity = LocalNotification.getCurrentActivity();
            int nameId = activity.getResources()
                    .getIdentifier("app_name", "string", activity.getPackageName());
            LocalNotification.sTitle = activity.getString(nameId);
        }
        return LocalNotification.sTitle;
    }

    static int getLargeIcon() {
        if (sLargeIconId == 0) {
            Activity activity = LocalNotification.getCurrentActivity();
            String packageName = activity.getPackageName();
            LocalNotification.sLargeIconId = activity.getResources()
                    .getIdentifier("app_icon", "drawable", packageName);
        }
        return LocalNotification.sLargeIconId;
    }

    /**
     * Looks up the same app_icon drawable as getLargeIcon, but caches it in its own field.
     */
    static int getSmallIcon() {
        if (sSmallIconId == 0) {
            Activity activity = LocalNotification.getCurrentActivity();
            String packageName = activity.getPackageName();
            LocalNotification.sSmallIconId = activity.getResources()
                    .getIdentifier("app_icon", "drawable", packageName);
        }
        return LocalNotification.sSmallIconId;
    }

    /**
     * Targets the current activity's own class, so tapping the notification reopens that activity.
     */
    public static LocalNotification createNotification(String message, String ticker, String category) {
        return new LocalNotification(
                LocalNotification.getCurrentActivity(), LocalNotification.getCurrentActivity().getClass(),
                LocalNotification.getLargeIcon(), LocalNotification.getSmallIcon(),
                LocalNotification.getTitle(), message, ticker, category
        );
    }

    public LocalNotification(Context sender, Class<?> target,
                             int largeIconId, int smallIconId,
                             String title, String text, String ticker, String category) {
        this.mSender = sender;
        this.mTarget = target;

        this.mContentTitle = title;
        this.mContentText = text;
        this.mTicker = ticker;
        this.mCategory = category;
        this.mLargeIconId = largeIconId;
        this.mSmallIconId = smallIconId;
    }

    /**
     * 今すぐ通知を表示
     */
    public void show() {
        Intent intent = new Intent(this.mSender, this.mTarget);
        PendingIntent content = PendingIntent.getActivity(this.mSender, 0, intent, 0);
        Bitmap icon = BitmapFactory.decodeResource(this.mSender.getResources(), this.mLargeIconId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mSender);
        builder.setContentIntent(content);
        builder.setSmallIcon(this.mSmallIconId);
        builder.setTicker(this.mTicker);
        builder.setContentTitle(this.mContentTitle);
        builder.setContentText(this.mContentText);
        builder.setLargeIcon(icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        // If the SHA algorithm is unavailable, the exception is swallowed and nothing is posted.
        try {
            // notification id is built from the first four bytes of the category's digest
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(this.mCategory.getBytes());
            byte[] bs = md.digest();
            // Packs the bytes big-endian, e.g. 0x12 0x34 0x56 0x78 gives 0x12345678; a first byte
            // of 0x80 or above gives a negative id. Equal categories give equal ids, so a new
            // notification replaces the one already shown for that category. A null category
            // throws at getBytes.
            int id = ((bs[0] & 0xff) << 24) | ((bs[1] & 0xff) << 16) | ((bs[2] & 0xff) << 8) | (bs[3] & 0xff);
            NotificationManager nm =
                    (NotificationManager) this.mSender.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(id, builder.build());
        } catch (NoSuchAlgorithmException ex) {
        }

    }

    private void schedule(Calendar cal, String category) {
        schedule(cal, category, false);
    }

    private void schedule(Calendar cal, String category, boolean isRepeat) {
        // Extras carry everything the receiver needs to rebuild the notification when the alarm
        // fires. The type is part of Intent matching but extras are not, so each category gets its
        // own alarm.
        Intent intent = new Intent(this.mSender, LocalNotificationReceiver.class);
        intent.putExtra("ClassName", this.mTarget.getCanonicalName());
        intent.putExtra("Ticker", this.mTicker);
        intent.putExtra("ContentTitle", this.mContentTitle);
        intent.putExtra("ContentText", this.mContentText);
        intent.putExtra("LargeIconId", this.mLargeIconId);
        intent.putExtra("SmallIconId", this.mSmallIconId);
        intent.setType(category);

        // Request code 0 is shared, so only the type separates alarms; FLAG_UPDATE_CURRENT lets a
        // repeat call for a category overwrite the extras and replace its alarm instead of adding
        // one.
        PendingIntent sender =
                PendingIntent
                        .getBroadcast(this.mSender, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) this.mSender.getSystemService(Context.ALARM_SERVICE);

        if(isRepeat) {
            // Repeats every seven days from the first trigger, counted in wall-clock milliseconds.
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, sender);
        }
        else {
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
        }
    }


    /**
     * 数秒後に通知を表示
     *
     * @param second
     */
    public void schedule(int second) {
        Calendar cal = Calendar.getInstance();
        // Relative to now; a negative value gives a time in the past.
        cal.add(Calendar.SECOND, second);
        schedule(cal, this.mCategory);
    }

    public void schedule(final int year, final int month, final int day_of_month,
                         final int hour_of_day, final int minute, final int second) {
        // Fields are read as UTC, not local time, and month is 1-based, so 1 means January.
        // Milliseconds keep their current value because set does not clear them.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        cal.set(year, month - 1, day_of_month, hour_of_day, minute, second);

        schedule(cal, this.mCategory);
    }

    /**
     * Schedules a weekly repeating notification for each weekday set in weekbits
     * (bit 0 = Sunday, ..., bit 6 = Saturday).
     */
    public void scheduleWithRepeat(final int hour_of_day, final int minute, final int second, final int weekbits) {

        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DATE);
        Calendar today_base = (Calendar)today.clone();
        today_base.set(year, month, day, hour_of_day, minute, second);

        // Maps DAY_OF_WEEK 1..7 (Sunday..Saturday) onto bit positions 0..6.
        int today_dow = today_base.get(Calendar.DAY_OF_WEEK) - 1;
        // Walks the seven days from today. Example: on a Wednesday (today_dow 3) with weekbits 9,
        // i=0 matches bit 3 (today) and i=4 matches bit 0 (Sunday). Bits above 6 are never tested.
        for(int i = 0; i < 7; i++) {
            int dow = (today_dow + i) % 7;
            int pos = 1 << dow;
            if((pos & weekbits) > 0) {
                Calendar target = (Calendar)today_base.clone();
                target.add(Calendar.DATE, i);
                // A time at or before now moves to next week, so the first trigger is in the
                // future.
                if(target.compareTo(today) <= 0) {
                    target.add(Calendar.DATE, 7);
                }
                // A per-weekday suffix gives each weekday's alarm its own Intent type, so
                // cancelNotifications can cancel each one.
                schedule(target, this.mCategory + ":WEEK:" + dow, true);
            }
        }
    }


    /**
     * cancel scheduled notification
     */
    public static void cancelNotifications(String category) {
        // Rebuilds Intents matching those from schedule (same receiver, request code 0 and type),
        // so AlarmManager finds and cancels them.
        Context context = LocalNotification.getCurrentActivity();
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );

        intent.setType(category);
        alarmManager.cancel(
                PendingIntent.getBroadcast(
                        context, 0,
                        intent, 0
                )
        );

        // Also cancels the weekday alarms from scheduleWithRepeat, suffixes 0 through 6, whether
        // or not each was set.
        for(int i = 0; i < 7; i++) {
            intent.setType(category + ":WEEK:" + i);
            alarmManager.cancel(
                    PendingIntent.getBroadcast(
                            context, 0,
                            intent, 0
                    )
            );
        }
    }
}
