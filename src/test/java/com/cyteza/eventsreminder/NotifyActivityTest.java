/*
 * Registers a 60-second fake for the raw default_notifier sound, then opens NotifyActivity twice
 * for one stored reminder. The first instance checks the title and body, that Back moves the task
 * to the back without finishing, and that fab0 stops playback and finishes. Once destroyed,
 * nothing is left on the main looper. The second instance checks that fab1 stops playback and
 * opens EventsDetails for the same id.
 */
package com.cyteza.eventsreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    @Test
    public void alarmScreenShowsTheReminderPlaysAndGoesBackClosesOrOpensDetails() {
        Context app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info registered for a data source before it can play it.
        // MediaInfo(60000, 0) means 60 seconds long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.default_notifier), new ShadowMediaPlayer.MediaInfo(60000, 0));
        long id = new ReminderDbAdapter(app).open()
                .createReminder("Dentist", "Check-up", "2030-01-02 09:15:00", -1, 1);
        Intent intent = new Intent(app, NotifyActivity.class).putExtra("_id", id);

        ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class, intent).setup();
        NotifyActivity closed = controller.get();
        assertEquals("Dentist", ((TextView) closed.findViewById(R.id.notif_title)).getText().toString());
        assertEquals("Check-up", ((TextView) closed.findViewById(R.id.notif_body)).getText().toString());
        assertTrue(closed.mPlayer.isPlaying());
        // onKeyDown is called directly, so this checks what NotifyActivity does with Back rather
        // than the default finish.
        closed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(closed).isTaskMovedToBack());
        assertFalse(closed.isFinishing());
        closed.findViewById(R.id.fab0).performClick();
        assertFalse(closed.mPlayer.isPlaying());
        assertTrue(closed.isFinishing());
        // Once the screen is destroyed, its shaking clock is no longer scheduled.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A zero next task time means the main looper queue is empty after three seconds of
        // idling.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        NotifyActivity opened = Robolectric.buildActivity(NotifyActivity.class, intent).setup().get();
        opened.findViewById(R.id.fab1).performClick();
        assertFalse(opened.mPlayer.isPlaying());
        Intent details = shadowOf(opened).getNextStartedActivity();
        assertEquals(EventsDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getLongExtra("_id", -1));
    }
}
