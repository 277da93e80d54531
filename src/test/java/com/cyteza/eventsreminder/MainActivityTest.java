/*
 * Starts whichever activity the manifest names as launcher, with a past and a future reminder
 * stored. It checks each row's text, the date colour and the tooltip a date tap shows. It then
 * checks that a row click opens EventsDetails with the row id and that the FAB opens InputActivity
 * with no extras. Last, a row inserted while the screen is stopped must appear once the screen
 * resumes.
 */
package com.cyteza.eventsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Starts the app as Android does: the launcher activity that the manifest names. */
    @SuppressWarnings("unchecked")
    @Test
    public void launcherListsRemindersWithTooltipsAndOpensThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ReminderDbAdapter db = new ReminderDbAdapter(app).open();
        db.createReminder("Dentist", "Check-up", "2020-03-04 10:00:00", 0xFFF44336, 1);
        // Colour -1 is opaque white. This row is second, so it sits at list position 1 in the
        // click below.
        long future = db.createReminder("New year", "Party", "2040-12-31 24:30:00", -1, 4);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        Activity main = controller.get();
        ListView list = (ListView) main.findViewById(R.id.list);
        // Runs whatever setup posted to the main looper before any row views are read.
        shadowOf(Looper.getMainLooper()).idle();

        String[][] expected = {{"Dentist", "Check-up", "2020-03-04", " is expired!"},
                {"New year", "Party", "2040-12-31", " is coming"}};
        // A past date shows red with the tooltip "is expired!", and a future date shows green with
        // "is coming"; the tooltip starts with the date.
        int[] colors = {R.color.date_red, R.color.date_green};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.event_title));
            assertEquals(expected[i][1], text(row, R.id.event_description));
            assertEquals(expected[i][2], text(row, R.id.event_date));
            TextView date = (TextView) row.findViewById(R.id.event_date);
            assertEquals(app.getColor(colors[i]), date.getCurrentTextColor());
            date.performClick();
            TextView tip = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(expected[i][2] + expected[i][3], tip.getText().toString());
        }

        // getItemIdAtPosition supplies the id the adapter gives this row, which the click listener
        // must pass on as _id.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(EventsDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(future, details.getLongExtra("_id", -1));
        main.findViewById(R.id.fab).performClick();
        Intent input = shadowOf(main).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), input.getComponent().getClassName());
        assertNull(input.getExtras());

        db.createReminder("Later", "Saved on another screen", "2041-01-01 10:00:00", -1, 0);
        // The full stop and restart cycle reaches onResume, which reloads the cursor, so the row
        // count goes from 2 to 3.
        controller.pause().stop().restart().start().resume();
        assertEquals(3, list.getAdapter().getCount());
    }
}
