/*
 * Wraps the row id in a service PendingIntent for ReminderService and hands it to AlarmManager as
 * a wall-clock alarm that wakes the device.
 */
package com.cyteza.eventsreminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets the alarm that starts ReminderService for a row at its time. The row id is the request
 * code, so each row has one alarm of its own and saving it again moves that alarm.
 */
public class ReminderManager {
    private final Context mContext;
    private final AlarmManager mAlarmManager;

    public ReminderManager(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setReminder(Long taskId, Calendar when) {
        Intent i = new Intent(mContext, ReminderService.class);
        i.putExtra("_id", (long) taskId);
        // The request code is the id cut to int, so ids above Integer.MAX_VALUE wrap.
        // FLAG_UPDATE_CURRENT puts the new extras into a matching PendingIntent. A trigger time
        // already in the past makes the alarm fire at once.
        PendingIntent pi = PendingIntent.getService(mContext, taskId.intValue(), i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pi);
    }
}
