/*
 * Follows a saved reminder all the way to its alarm. Two reminders go through InputActivity, then
 * each scheduled alarm's intent is delivered by hand to ReminderService. For each alarm it checks
 * the trigger time against the row's stored text and that the wake lock was released. It also
 * checks that a notification keyed by the row id opens EventsDetails and that NotifyActivity was
 * started for that id.
 */
package com.cyteza.eventsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlarmChainTest {

    @Test
    public void eachSavedReminderFiresItsOwnNotificationAndAlarmScreen() {
        Application app = RuntimeEnvironment.getApplication();
        InputActivityTest.saveReminder("Dentist", "Check-up", 2030, 0, 2, 9, 15, 3, 1);
        InputActivityTest.saveReminder("Call mum", "Birthday", 2031, 5, 30, 0, 45, 5, 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Two distinct ids give two request codes, so neither alarm replaces the other.
        assertEquals(2, alarms.getScheduledAlarms().size());

        Cursor rows = InputActivityTest.rows();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            long id = fired.getLongExtra("_id", -1);
            // Ids 1 and 2 map to cursor positions 0 and 1. This holds because each test starts
            // with a fresh database and rows come back in insertion order.
            rows.moveToPosition((int) id - 1);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Formatting the trigger time with the same pattern must give back the stored text
            // exactly, such as 2030-01-02 09:15 plus the seconds at which the screen opened.
            assertEquals(rows.getString(rows.getColumnIndexOrThrow("reminder_date_time")),
                    new SimpleDateFormat(InputActivity.DATE_TIME_FORMAT).format(new Date(alarm.triggerAtTime)));

            // Android starts the service that the PendingIntent names; its worker looper does the work.
            ReminderService service = Robolectric.buildService(ReminderService.class, fired).create().startCommand(0, 1).get();
            // An IntentService handles intents on its own looper thread. Idling that looper runs
            // onHandleIntent on the test thread before the next assertions.
            shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

            Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification((int) id);
            assertEquals(rows.getString(rows.getColumnIndexOrThrow("title")), note.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(rows.getString(rows.getColumnIndexOrThrow("body")), note.extras.getString(Notification.EXTRA_TEXT));
            Intent open = shadowOf(note.contentIntent).getSavedIntent();
            assertEquals(EventsDetails.class.getName(), open.getComponent().getClassName());
            assertEquals(id, open.getLongExtra("_id", -1));

            // getNextStartedActivity consumes the entry, so each loop pass sees the activity its
            // own service started.
            Intent screen = shadowOf(app).getNextStartedActivity();
            assertEquals(NotifyActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals(id, screen.getLongExtra("_id", -1));
        }
    }
}
