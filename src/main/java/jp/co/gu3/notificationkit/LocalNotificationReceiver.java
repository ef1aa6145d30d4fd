/*
 * Handles alarms set by LocalNotification.schedule by rebuilding the notification from the Intent
 * and showing it.
 */
package jp.co.gu3.notificationkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LocalNotificationReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extra = intent.getExtras();

    try {
      // The type becomes the category, so the notification id matches; an unknown class name shows
      // nothing.
      LocalNotification notif = new LocalNotification(
              context, Class.forName(extra.getString("ClassName")),
              extra.getInt("LargeIconId"), extra.getInt("SmallIconId"),
              extra.getString("ContentTitle"), extra.getString("ContentText"),
              extra.getString("Ticker"), intent.getType());
      notif.show();
    } catch (ClassNotFoundException e) {
    }
  }
}
