/*
 * Runs when a reminder fires: it reads the row named by the intent's "_id", posts a status-bar
 * notification with the row's title and body, and starts NotifyActivity for the same row. Tapping
 * the notification opens EventsDetails for that row. The row id also serves as the notification id
 * and as the PendingIntent request code, so each row has its own notification, and a new one for
 * the same row replaces the old one.
 */
package com.cyteza.eventsreminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

public class ReminderService extends WakeReminderIntentService {
    private ReminderDbAdapter mDbHelper;
    private String event_title;
    private String event_body;
    private String notification_title;
    private String notification_body;
    private Long rowId;
    private Long mRowId;

    public ReminderService() {
        super("ReminderService");
    }

    @Override
    void doReminderWork(Intent intent) {
        mDbHelper = new ReminderDbAdapter(this);
        mDbHelper.open();

        Log.d("ReminderService", "Doing work.");
        Bundle extras = intent.getExtras();
        rowId = extras.getLong("_id");
        NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, EventsDetails.class);
        notificationIntent.putExtra("_id", rowId);
        // Different rows get distinct request codes, so their pending intents do not overwrite
        // each other; FLAG_ONE_SHOT lets each one be sent only once.
        PendingIntent pi = PendingIntent.getActivity(this, rowId.intValue(), notificationIntent,
                PendingIntent.FLAG_ONE_SHOT);

        if (rowId != null) {
            Cursor reminder = mDbHelper.fetchReminder(rowId);
            event_title = reminder.getString(
                    reminder.getColumnIndexOrThrow("title"));
            event_body = reminder.getString(
                    reminder.getColumnIndexOrThrow("body"));
            reminder.close();
        }
        mDbHelper.close();

        // Fallback text is used when the row gave no title or body.
        notification_title = (event_title != null) ? event_title : "Events Reminder";
        notification_body = (event_body != null) ? event_body : "An Event needs to be reviewed!";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.notificon).setContentIntent(pi).setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setWhen(System.currentTimeMillis()).setContentTitle(notification_title).setContentText(notification_body);

        Notification note = builder.getNotification();
        // Auto-cancel removes the notification once it is tapped.
        note.flags |= Notification.FLAG_AUTO_CANCEL;

        int id = rowId.intValue();
        // The alert screen is started before the notification is posted.
        CallActivity();
        mgr.notify(id, note);


    }

    public void CallActivity() {
        try {
            Intent notifyNotificationIntent = new Intent(ReminderService.this, NotifyActivity.class);
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            notifyNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            notifyNotificationIntent.setAction(Intent.ACTION_MAIN);
            notifyNotificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notifyNotificationIntent.putExtra("_id", rowId);

            try {
                startActivity(notifyNotificationIntent);
            } catch (Exception ex) {
                Log.d("ReminderService", "Error while lunching activity with: " + ex);
            }
        } catch (Exception e) {
            Log.d("ReminderService", "Something went wrong! with: " + e);
        }
    }
}
