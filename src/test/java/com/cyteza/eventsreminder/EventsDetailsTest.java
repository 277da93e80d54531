/*
 * Stores one future and one past reminder directly through ReminderDbAdapter and opens
 * EventsDetails on each id. It checks the action-bar title, body, parsed date, icon, colour, the
 * countdown text and the valid or expired summary with its colour. The pause, idle and resume
 * steps show that the countdown does not tick while the screen is paused and does tick after it
 * resumes.
 */
package com.cyteza.eventsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EventsDetailsTest {

    private static String text(EventsDetails activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReminderWithACountdownForFutureAndPastDates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ReminderDbAdapter db = new ReminderDbAdapter(app).open();
        // The stored format writes 00:30 as 24:30, as InputActivityTest shows when hour 0 is saved
        // as 24:45. This date is in the past, so this row takes the expired branch.
        String[] dates = {"2030-01-02 09:15:00", "2020-03-04 24:30:00"};
        String[] sums = {"Event Date is valid", "Event Date has expired"};
        int[] sumColors = {R.color.date_green, R.color.date_red};
        // For a past date every unit carries a leading minus, so the difference prints as negative
        // parts.
        String[] countdowns = {"\\d+ day\\(s\\) \\d+ hour\\(s\\) \\d+ minute\\(s\\) \\d+ second\\(s\\)",
                "-\\d+ day\\(s\\) -\\d+ hour\\(s\\) -\\d+ minute\\(s\\) -\\d+ second\\(s\\)"};
        for (int i = 0; i < 2; i++) {
            // Icon positions 2 and 3 are compared against R.drawable.ic_2 + i, which relies on the
            // generated ids of ic_2 and ic_3 being consecutive.
            long id = db.createReminder("Event " + i, "Body " + i, dates[i], 0xFF2196F3, 2 + i);
            ActivityController<EventsDetails> controller = Robolectric.buildActivity(EventsDetails.class,
                    new Intent(app, EventsDetails.class).putExtra("_id", id)).setup();
            EventsDetails activity = controller.get();
            // The countdown stops while the screen is paused and runs again once it resumes.
            controller.pause();
            // Over two seconds pass while paused, yet the field is still empty, so no tick ran
            // before or during the pause.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertEquals("", text(activity, R.id.event_date_diff));
            controller.resume();
            // 1.1 seconds after resume is enough for a tick to fill the countdown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

            assertEquals("Event " + i, activity.getSupportActionBar().getTitle());
            assertEquals("Body " + i, text(activity, R.id.event_description));
            // The date view shows Date.toString of the parsed text, so both sides use the JVM's
            // default time zone.
            assertEquals(new SimpleDateFormat(InputActivity.DATE_TIME_FORMAT).parse(dates[i]).toString(),
                    text(activity, R.id.event_date));
            assertEquals(R.drawable.ic_2 + i, shadowOf(((ImageView) activity.findViewById(R.id.profile_image))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(0xFF2196F3, ((ColorDrawable) activity.findViewById(R.id.tv_title_datetime).getBackground()).getColor());
            assertTrue(text(activity, R.id.event_date_diff).matches("Event expiration Date: " + countdowns[i]));
            TextView sum = (TextView) activity.findViewById(R.id.sum);
            assertEquals(sums[i], sum.getText().toString());
            assertEquals(app.getResources().getColor(sumColors[i]), sum.getCurrentTextColor());
        }
    }
}
