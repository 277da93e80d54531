/*
 * Full-screen alert for one reminder that shows over the lock screen, turns the screen on, loops a
 * bundled sound and repeatedly shakes the clock image. The row id comes from saved state or from
 * the launching intent, and onResume loads the row's title, body and image into the views. The
 * check button opens EventsDetails for the row and the close button only dismisses the alert; both
 * stop the sound first. onDestroy stops and releases the player, cancels the shake timer and
 * closes the database.
 */
package com.cyteza.eventsreminder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

public class NotifyActivity extends Activity {

    MediaPlayer mPlayer;
    private ReminderDbAdapter mDbHelper;
    private Long mRowId;
    private AdView mAdView;
    private TaskScheduler timer;

    /**
     * Resource id of the event image, found by reflection in CallTitleDescription.
     */
    private static int id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.activity_notifier);

        mDbHelper = new ReminderDbAdapter(this);
        mDbHelper.open();

        // These flags let the alert appear and stay visible on a locked, sleeping device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        PlaySound();

        ShakeAnim();

        FloatingActionButton check = (FloatingActionButton) findViewById(R.id.fab1);
        check.setRippleColor(getResources().getColor(R.color.colorPrimary));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NotifyActivity.this, EventsDetails.class);
                i.putExtra("_id", mRowId);
                startActivityForResult(i, 2);
                // The sound stops before the screen finishes, since the player is looping.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                finish();
            }
        });

        FloatingActionButton close = (FloatingActionButton) findViewById(R.id.fab0);
        close.setRippleColor(getResources().getColor(R.color.colorPrimary));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                finish();
            }
        });


        mRowId = (savedInstanceState == null) ? null :
                savedInstanceState.getLong("_id");

        ShowAds();

    }

    private void setRowIdFromIntent() {
        if (mRowId == null) {
            Bundle extras = getIntent().getExtras();
            mRowId = (extras != null) ? extras.getLong("_id") : null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDbHelper.open();
        setRowIdFromIntent();
        CallTitleDescription();
    }

    public void PlaySound() {
        // loading the bundled notifier sound
        mPlayer = MediaPlayer.create(this, R.raw.default_notifier);

        // playing the sound
        try {
            // Looping keeps the sound going until a button or onDestroy stops it.
            mPlayer.setLooping(true);
            mPlayer.start();
        } catch (Exception e) {
            Log.d("NotifyActivity", "Error While playing Sound!");
        }
    }

    @Override
    public void onDestroy() {
        mPlayer.stop();
        mPlayer.release();
        timer.cancel();
        mDbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back sends the whole task behind other apps instead of finishing, so the sound and
            // the shake carry on.
            moveTaskToBack(true);

        } else {

            // Other keys keep their normal handling.
            return (super.onKeyDown(keyCode, event));
        }

        return true;
    }

    public void ShowAds() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    public void ShakeAnim() {

            timer = new TaskScheduler();
            // Each run plays a 700 ms Tada animation on the clock image; the timer is cancelled in
            // onDestroy.
            timer.scheduleAtFixedRate(new Runnable() {
                   public void run()
                   {
                       YoYo.with(Techniques.Tada).
                               duration(700).
                               playOn(findViewById(R.id.clock));
                   }
               },2000);

    }

    public void CallTitleDescription() {
        TextView title_txt = (TextView) findViewById(R.id.notif_title);
        TextView body_txt = (TextView) findViewById(R.id.notif_body);
        if (mRowId != null) {

            Cursor reminder = mDbHelper.fetchReminder(mRowId);
            title_txt.setText(reminder.getString(
                    reminder.getColumnIndexOrThrow("title")));
            body_txt.setText(reminder.getString(
                    reminder.getColumnIndexOrThrow("body")));
            int image_id = reminder.getInt(reminder.getColumnIndexOrThrow("_id_image"));

            ImageView event_img = (ImageView) findViewById(R.id.clock);

            // Drawable resources are looked up by name "ic_<image id>"
            Field field = null;
            try {
                // The image id picks a field by name; for example image id 3 maps to
                // R.drawable.ic_3, whose value is the resource id.
                field = R.drawable.class.getDeclaredField("ic_" + image_id);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            try {
                // The field is static, so the object passed to getInt is ignored.
                id = field.getInt(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            event_img.setImageResource(id);
            reminder.close();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("_id", mRowId);
    }
}
