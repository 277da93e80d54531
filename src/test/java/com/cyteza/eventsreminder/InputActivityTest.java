/*
 * Drives InputActivity through its real widgets: the text fields, the date and time picker
 * dialogs, the icon grid, the colour dialog and the saving FAB. The static helpers are shared with
 * AlarmChainTest. The tests cover required-field errors, two saved rows, defaults taken from
 * SharedPreferences, and an edit started from EventsDetails that updates the row in place and
 * moves its one alarm.
 */
package com.cyteza.eventsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
    /** The colour dialog's second swatch, after white. */
    static final int RED = 0xFFF44336;

    static Cursor rows() {
        // Each call reads the table afresh. The cursor is left on the first row; when the table is
        // empty it sits on no row, but getCount still works.
        Cursor rows = new ReminderDbAdapter(RuntimeEnvironment.getApplication()).open().fetchAllReminders();
        rows.moveToFirst();
        return rows;
    }

    static void pickTime(InputActivity activity, int hour, int minute) {
        // The button click shows a TimePickerDialog, which is taken as the most recently shown
        // dialog.
        activity.findViewById(R.id.event_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive click posted to the main looper, so the button text is set
        // before the next step reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills a new reminder as a person would: fields, both pickers, an icon, a swatch; then Save. */
    static InputActivity saveReminder(String title, String body, int year, int month, int day,
                                      int hour, int minute, int icon, int swatch) {
        InputActivity activity = Robolectric.buildActivity(InputActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.event_title)).setText(title);
        ((TextView) activity.findViewById(R.id.event_description)).setText(body);
        activity.findViewById(R.id.event_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in Calendar, so 0 is January and 5 is June; 2030, 0, 2
        // becomes 2030-01-02.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(activity, hour, minute);
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Passes the index as both position and id, matching what ImageAdapter returns from
        // getItemId. getChildAt needs the cell to be laid out.
        grid.performItemClick(grid.getChildAt(icon), icon, icon);
        shadowOf(activity).clickMenuItem(R.id.action_colors);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(swatch).performClick();
        activity.findViewById(R.id.fab).performClick();
        return activity;
    }

    static void assertRow(Cursor row, String title, String body, String dateTime, int color, int icon) {
        assertEquals(title, row.getString(row.getColumnIndexOrThrow("title")));
        assertEquals(body, row.getString(row.getColumnIndexOrThrow("body")));
        // The seconds are those of the moment the screen opened.
        assertTrue(row.getString(row.getColumnIndexOrThrow("reminder_date_time")).startsWith(dateTime));
        assertEquals(color, row.getInt(row.getColumnIndexOrThrow("_id_color")));
        assertEquals(icon, row.getInt(row.getColumnIndexOrThrow("_id_image")));
    }

    @Test
    public void createsRemindersOnlyWithTitleAndDescription() {
        // On an empty form, the first click reports the missing title and the second, after a
        // title is set, reports the missing description. No row is stored.
        InputActivity empty = Robolectric.buildActivity(InputActivity.class).setup().get();
        MaterialEditText title = (MaterialEditText) empty.findViewById(R.id.event_title);
        MaterialEditText description = (MaterialEditText) empty.findViewById(R.id.event_description);
        empty.findViewById(R.id.fab).performClick();
        assertEquals("Please give a title to your event!", title.getError().toString());
        title.setText("Dentist");
        empty.findViewById(R.id.fab).performClick();
        assertEquals("Please describe your event!", description.getError().toString());
        assertFalse(empty.isFinishing());
        assertEquals(0, rows().getCount());

        InputActivity first = saveReminder("Dentist", "Check-up", 2030, 0, 2, 9, 15, 3, 1);
        assertEquals("2030-01-02", ((Button) first.findViewById(R.id.event_date)).getText().toString());
        assertEquals("09:15", ((Button) first.findViewById(R.id.event_time)).getText().toString());
        assertEquals("Event successfully created!", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
        saveReminder("Call mum", "Birthday", 2031, 5, 30, 0, 45, 5, 0);

        Cursor rows = rows();
        assertEquals(2, rows.getCount());
        assertRow(rows, "Dentist", "Check-up", "2030-01-02 09:15:", RED, 3);
        rows.moveToNext();
        // Hour 0 is stored as 24, so 00:45 becomes 24:45. Swatch 0 stores Color.WHITE, which is -1
        // as an opaque ARGB int.
        assertRow(rows, "Call mum", "Birthday", "2031-06-30 24:45:", Color.WHITE, 5);
    }

    @Test
    public void newReminderTakesTitleAndTimeFromPreferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The title preference fills the title field. The offset is read as minutes, so 90 becomes
        // 90 * 60000 ms in the check below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_task_title_key), "Standup")
                .putString(app.getString(R.string.pref_default_time_from_now_key), "90").commit();
        // Truncated to whole seconds because the stored text drops milliseconds, so the parsed
        // time can fall just below the raw start.
        long before = System.currentTimeMillis() / 1000 * 1000;
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class).setup();
        long after = System.currentTimeMillis();
        // Leaving the app and coming back adds the offset no second time.
        InputActivity activity = controller.pause().resume().get();

        ((TextView) activity.findViewById(R.id.event_description)).setText("Daily");
        activity.findViewById(R.id.fab).performClick();
        Cursor row = rows();
        assertEquals("Standup", row.getString(row.getColumnIndexOrThrow("title")));
        Date when = new SimpleDateFormat(InputActivity.DATE_TIME_FORMAT)
                .parse(row.getString(row.getColumnIndexOrThrow("reminder_date_time")));
        // For example, a screen opened at 10:00:00.400 gives a lower bound of 11:30:00.000.
        assertTrue(when.getTime() >= before + 90 * 60000 && when.getTime() <= after + 90 * 60000);
        // The time button shows the same moment as kk:mm, where the midnight hour reads 24.
        assertEquals(new SimpleDateFormat("kk:mm").format(when),
                ((Button) activity.findViewById(R.id.event_time)).getText().toString());
    }

    @Test
    public void editFromDetailsFillsTheRowAndUpdatesItAndItsAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        // The row is written directly, so no alarm exists before the edit. The only alarm checked
        // later is the one Save sets.
        long id = new ReminderDbAdapter(app).open()
                .createReminder("Dentist", "Check-up", "2030-01-02 09:15:00", RED, 4);
        EventsDetails details = Robolectric.buildActivity(EventsDetails.class,
                new Intent(app, EventsDetails.class).putExtra("_id", id)).setup().get();
        shadowOf(details).clickMenuItem(R.id.action_edit);
        // The intent EventsDetails started from its edit menu item is given to a new
        // InputActivity, which fills its fields from the row it names.
        ActivityController<InputActivity> controller = Robolectric.buildActivity(InputActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        InputActivity edit = controller.get();

        TextView title = (TextView) edit.findViewById(R.id.event_title);
        assertEquals("Dentist", title.getText().toString());
        assertEquals("Check-up", ((TextView) edit.findViewById(R.id.event_description)).getText().toString());
        assertEquals("2030-01-02", ((Button) edit.findViewById(R.id.event_date)).getText().toString());
        assertEquals("09:15", ((Button) edit.findViewById(R.id.event_time)).getText().toString());
        assertEquals(RED, ((ColorDrawable) edit.findViewById(R.id.relativeLayout_title).getBackground()).getColor());

        title.setText("Dentist again");
        pickTime(edit, 10, 30);
        // A return to the screen before Save keeps the edits.
        controller.pause().resume();
        edit.findViewById(R.id.fab).performClick();
        Cursor rows = rows();
        assertEquals(1, rows.getCount());
        // One row whose time is now 10:30:00 shows that Save updated the row instead of inserting
        // a new one. The picked time replaced both the hour and the minutes and set the seconds to
        // 00.
        assertRow(rows, "Dentist again", "Check-up", "2030-01-02 10:30:00", RED, 4);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals("2030-01-02 10:30:00", new SimpleDateFormat(InputActivity.DATE_TIME_FORMAT)
                .format(new Date(scheduled.get(0).triggerAtTime)));
    }
}
