/*
 * Robolectric tests of LocalNotification covering immediate posting, alarms after a delay, at a
 * UTC date and on chosen weekdays, and cancelling by category. Each test gets a freshly set-up
 * activity registered with LocalNotification. Posted notifications are read from the shadow
 * NotificationManager and alarms from the shadow AlarmManager. Alarms are told apart by the MIME
 * type of their saved intent, which the tests expect to carry the category, e.g. "bonus:WEEK:3".
 * Sending an alarm's PendingIntent and idling the main looper makes the receiver post the
 * notification.
 */
package jp.co.gu3.notificationkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * One day in milliseconds, 86,400,000; the 1000L factor makes the product a long. Tests also
     * use DAY / 1000 = 86,400 seconds.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    Activity activity;
    NotificationManager notifications;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so getSystemService works;
        // every test runs after this registration.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalNotification.setCurrentActivity(activity);
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow exposes scheduled alarms, their trigger times and intervals, which the real
        // AlarmManager API does not.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Fails unless exactly one notification is posted, so callers also prove that a replacement
     * did not add a second one.
     */
    private Notification onlyNotification() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * The MIME type of the intent saved in the alarm's PendingIntent, which the tests use as the
     * alarm's category key.
     */
    private String type(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getType();
    }

    @Test
    public void showPostsAndOnlyTheSameCategoryReplaces() {
        // The title is expected to be "GameKit" whatever the second argument is.
        LocalNotification.createNotification("Stamina is full", "Stamina", "stamina").show();
        Notification posted = onlyNotification();
        assertEquals("GameKit", shadowOf(posted).getContentTitle());
        assertEquals("Stamina is full", shadowOf(posted).getContentText());

        // Same category "stamina", so the text is replaced and onlyNotification still finds a
        // single notification.
        LocalNotification.createNotification("Stamina is full again", "Stamina", "stamina").show();
        assertEquals("Stamina is full again", shadowOf(onlyNotification()).getContentText());

        // Digests whose fourth byte is negative must still give each category its own id.
        LocalNotification.createNotification("Event 28 starts", "Event", "event28").show();
        LocalNotification.createNotification("Event 36 starts", "Event", "event36").show();
        // One stamina and two event notifications; if the two event categories mapped to one id,
        // this would be 2.
        assertEquals(3, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void scheduledAlarmPostsThroughTheReceiver() throws Exception {
        // Taken before scheduling, so the trigger must lie between before + 60,000 and now +
        // 60,000: schedule(60) is in seconds.
        long before = System.currentTimeMillis();
        LocalNotification.createNotification("Come back", "Back", "event").schedule(60);
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);

        // Fires the alarm's intent as the alarm manager would; idling the main looper delivers it
        // so the receiver posts.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification posted = onlyNotification();
        assertEquals("GameKit", shadowOf(posted).getContentTitle());
        assertEquals("Come back", shadowOf(posted).getContentText());
    }

    @Test
    public void scheduleAtDateIsUtcAndReplacesTheCategory() {
        LocalNotification notification = LocalNotification.createNotification("Event starts", "Event", "event");
        // Months are 1-based here: 12 must equal Calendar.DECEMBER below. The second schedule of
        // the same category replaces the first, leaving one alarm.
        notification.schedule(2030, 1, 2, 3, 4, 5);
        notification.schedule(2030, 12, 31, 23, 59, 58);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar expected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, milliseconds included, so the expected instant is exactly
        // 23:59:58.000 UTC.
        expected.clear();
        expected.set(2030, Calendar.DECEMBER, 31, 23, 59, 58);
        // Compared in whole seconds, so any sub-second part of the trigger is ignored.
        assertEquals(expected.getTimeInMillis() / 1000, scheduled.get(0).triggerAtTime / 1000);
    }

    @Test
    public void weeklyAlarmsTakeTheNextOfEachChosenDay() {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so today is a bit index 0 to 6. On a Wednesday (4),
        // today is 3, tomorrow 4, and the mask is 0x18; on a Saturday, tomorrow wraps to (6 + 1) %
        // 7 = 0.
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        int tomorrow = (today + 1) % 7;
        // Midnight has passed today, so today's alarm goes to next week; tomorrow's is the next midnight.
        LocalNotification.createNotification("Weekly bonus", "Bonus", "bonus")
                .scheduleWithRepeat(0, 0, 0, (1 << today) | (1 << tomorrow));

        // One repeating alarm per chosen weekday.
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Hour, minute and second are zeroed but milliseconds are kept; dividing each time by 1000
        // below drops them.
        Calendar midnight = (Calendar) now.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        Map<String, Long> daysAhead = new HashMap<>();
        for (ScheduledAlarm alarm : scheduled) {
            // Weekly repeat: 7 × 86,400,000 = 604,800,000 ms.
            assertEquals(7 * DAY, alarm.interval);
            // Seconds from today's midnight to the trigger must be a whole number of days: 604,800
            // for today's slot (7 days), 86,400 for tomorrow's (1 day).
            long seconds = alarm.triggerAtTime / 1000 - midnight.getTimeInMillis() / 1000;
            assertEquals(0, seconds % (DAY / 1000));
            daysAhead.put(type(alarm), seconds / (DAY / 1000));
        }
        // Keys join category, "WEEK" and weekday index; the values are longs, hence 7L and 1L.
        assertEquals(Map.of("bonus:WEEK:" + today, 7L, "bonus:WEEK:" + tomorrow, 1L), daysAhead);
    }

    @Test
    public void cancelRemovesTheOneShotAndWeeklyAlarmsOfTheCategory() {
        // One one-shot alarm plus seven weekly ones (0x7f sets bits 0 to 6), and one for "event":
        // 1 + 7 + 1 = 9.
        LocalNotification bonus = LocalNotification.createNotification("Weekly bonus", "Bonus", "bonus");
        bonus.schedule(60);
        bonus.scheduleWithRepeat(12, 0, 0, 0x7f);
        LocalNotification.createNotification("Event starts", "Event", "event").schedule(60);
        assertEquals(9, alarms.getScheduledAlarms().size());

        // All eight "bonus" alarms go, one-shot and weekly alike; only the "event" alarm remains.
        LocalNotification.cancelNotifications("bonus");
        List<ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals("event", type(left.get(0)));
    }
}
