/*
 * Shows one stored reminder: its title in the toolbar, its body, its full date, an image chosen by
 * the stored number, colours chosen by the stored colour, and a countdown to the event that a
 * repeating TaskScheduler task recomputes. The reminder id comes from saved state first and from
 * the launching intent second, and it is saved again when the state is saved. The database adapter
 * is opened in onCreate and again in every onResume. populateFields then reads the row and starts
 * the countdown, onPause cancels it, and onDestroy closes the adapter. DateCalculations writes the
 * days, hours, minutes, seconds and final_cal fields, and the countdown task reads them right
 * after.
 */
package com.cyteza.eventsreminder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventsDetails extends AppCompatActivity {
    /**
     * Format of the stored reminder_date_time value; kk is the 1-24 hour field.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd kk:mm:ss";

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT = "kk:mm";

    private TextView mTitleText;
    private TextView mBodyText;
    private TextView mDateText;
    private TextView mTimeText;
    private Calendar mCalendar;
    private FloatingActionButton mConfirmButton;
    /**
     * Id of the reminder shown. Null makes populateFields fall back to preference defaults.
     */
    private Long mRowId;
    private ReminderDbAdapter mDbHelper;
    /**
     * Countdown task; populateFields replaces it and onPause cancels it.
     */
    private TaskScheduler timer;

    private Toolbar toolbar;

    private AdView mAdView;

    private String DateTime = null;
    private String Title = null;
    private String dateString = null;
    private String final_cal = null;
    /**
     * Countdown parts written by DateCalculations; for a past event they are zero or negative.
     */
    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    private static int id;

    private static final int DATE_PICKER_DIALOG = 0;
    private static final int TIME_PICKER_DIALOG = 1;
    private static final int ACTIVITY_EDIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHelper = new ReminderDbAdapter(this);
        mDbHelper.open();

        setContentView(R.layout.activity_events_details);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCalendar = Calendar.getInstance();

        mTitleText = (TextView) findViewById(R.id.notif_title);
        mBodyText = (TextView) findViewById(R.id.event_description);
        mDateText = (TextView) findViewById(R.id.event_date);
        mTimeText = (TextView) findViewById(R.id.event_time);
        mConfirmButton = (FloatingActionButton) findViewById(R.id.fab);

        // A non-null bundle always yields a Long here: if the bundle lacks "_id", getLong gives 0,
        // so mRowId becomes 0 rather than null.
        mRowId = (savedInstanceState == null) ? null :
                savedInstanceState.getLong("_id");


        // This is the same view as mConfirmButton; tapping it only closes the screen.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ShowAds();

    }

    private void setRowIdFromIntent() {
        // Reads the intent only when no id was restored, so an id saved in onSaveInstanceState
        // takes precedence.
        if (mRowId == null) {
            Bundle extras = getIntent().getExtras();
            mRowId = (extras != null) ? (Long) extras.get("_id")
                    : null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // populateFields starts a new countdown on resume.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the adapter again on every resume, including the first one right after onCreate.
        mDbHelper.open();
        setRowIdFromIntent();
        populateFields();
    }


    public void ShowAds() {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Splits the time to the event into whole days, hours, minutes and seconds by truncating
     * division of the millisecond difference. For example, a diff of 90,061,000 ms gives 1 day,
     * 25-24=1 hour, 1501-1440-60=1 minute and 90061-86400-3600-60=1 second. Java division
     * truncates toward zero, so a past event gives parts that are all zero or negative:
     * -90,061,000 ms gives -1 for each. On a parse failure the fields keep their old values and
     * the previous final_cal, null at first, is returned.
     */
    public String DateCalculations(String EventDate) {


        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

        Date date;
        try {

            date = dateFormat.parse(EventDate);
            System.out.println(date);

            Date now = new Date();

            long diff = date.getTime() - now.getTime();
            days = diff / (24 * 60 * 60 * 1000);
            hours = (diff / (60 * 60 * 1000) - days * 24);
            minutes = ((diff / (60 * 1000)) - days * 24 * 60 - hours * 60);
            seconds = (diff / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);

           final_cal =  "Event expiration Date: " + (days) + " day(s) " + (hours) + " hour(s) " + minutes + " minute(s) " + seconds + " second(s)";


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return final_cal;
    }

    public void TitleSetter(String title) {
        // A null title leaves the toolbar title as it is; a failure while setting it is only
        // printed.
        if (title != null) {
            try {
                setSupportActionBar(toolbar);
                getSupportActionBar().setTitle(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }






    /**
     * Fills the views from the stored reminder, or applies the preference
     * defaults when there is no reminder id.
     */
    private void populateFields() {
        if (mRowId != null) {
            Cursor reminder = mDbHelper.fetchReminder(mRowId);
            // Lets the activity manage the cursor's lifecycle along with its own.
            startManagingCursor(reminder);
            Title = reminder.getString(
                    reminder.getColumnIndexOrThrow("title"));
            TitleSetter(Title);
            mBodyText.setText(reminder.getString(
                    reminder.getColumnIndexOrThrow("body")));




            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
            try {

                dateString =
                        reminder.getString(reminder.getColumnIndexOrThrow(
                                "reminder_date_time"));

                Date date = dateTimeFormat.parse(dateString);
                // Date.toString prints the default long form with weekday and time zone, not the
                // stored format.
                mDateText.setText(date.toString());

                // Runs once before scheduling so the countdown fields hold values before the first
                // task run; the returned text is not used here.
                DateCalculations(dateString);
                timer = new TaskScheduler();
                // Each run recomputes the countdown and rewrites both views; 1000 is passed as the
                // task's interval.
                timer.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        TextView tv = (TextView) findViewById(R.id.event_date_diff);
                        TextView tv_sum = (TextView) findViewById(R.id.sum);
                        DateCalculations(dateString);
                        tv.setText(final_cal);

                        // The date counts as valid while every part is above -1. Truncation keeps
                        // all parts at zero until a full second has passed. Half a second after
                        // the event it still reads valid; 30 seconds after, seconds is -30 and it
                        // reads expired.
                        if (days > -1 && hours > -1 && minutes > -1 && seconds > -1) {
                            tv_sum.setTextColor(getResources().getColor(R.color.date_green));
                            tv_sum.setText("Event Date is valid");
                        } else {
                            tv_sum.setTextColor(getResources().getColor(R.color.date_red));
                            tv_sum.setText("Event Date has expired");
                        }


                    }
                }, 1000);

                //Title and FAB change
                int color_id = reminder.getInt(reminder.getColumnIndexOrThrow("_id_color"));
                TitlesColorChanger(color_id);

                int image_id = reminder.getInt(reminder.getColumnIndexOrThrow("_id_image"));
                CircleImageView event_img = (CircleImageView) findViewById(R.id.profile_image);

                // Same lookup as the list adapter: an image number of 3 names R.drawable.ic_3, and
                // the static field's int is its resource id.
                Field field = null;
                try {
                    field = R.drawable.class.getDeclaredField("ic_" + image_id);
                } catch (NoSuchFieldException e1) {
                    e1.printStackTrace();
                }

                try {
                    id = field.getInt(this);
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
                event_img.setImageResource(id);

            } catch (ParseException e) {
                // Only a date parse failure is caught here; it is logged, and the countdown,
                // colours and image are skipped.
                Log.e("ReminderEditActivity", e.getMessage(), e);
            }


        } else {
            // No reminder id, so the title and time-offset defaults come from shared preferences.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // Default values from user preferences
            String defaultTitleKey = getString(R.string.pref_task_title_key);
            String defaultTimeKey = getString(R.string.pref_default_time_from_now_key);

            String defaultTitle = prefs.getString(defaultTitleKey, null);
            String defaultTime = prefs.getString(defaultTimeKey, null);

            if(defaultTitle != null) {
                mTitleText.setText(defaultTitle);
            }

            if(defaultTime != null) {
                // The time preference is a number of minutes added to the current time; a
                // non-numeric value makes parseInt throw NumberFormatException, which is not
                // caught here.
                mCalendar.add(Calendar.MINUTE, Integer.parseInt(defaultTime));
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_events_details, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // This local id is the menu item id and hides the static id field.
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            Intent i = new Intent(this, InputActivity.class);
            i.putExtra("_id", mRowId);
            // Opens the editor for this reminder with request code 2; onResume reloads the row
            // when this screen comes back.
            startActivityForResult(i, 2);
            ret = true;
        }


        if (!ret) {
            // Items not handled here, such as the home/up button, go to the default handling.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }


    /**
     * Styles the two section titles and the FAB from the reminder's colour. A non-white colour
     * gives the titles that background with title_color text, and gives the FAB that tint with the
     * white tick.
     */
    public void TitlesColorChanger(int color) {
        final TextView tv_title_descrip = (TextView) findViewById(R.id.tv_title_description);
        final TextView tv_title_datetime = (TextView) findViewById(R.id.tv_title_datetime);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        try {
            // White is treated as "no colour chosen", so the titles get white backgrounds,
            // primary-coloured text and the blue tick.
            if (color != Color.WHITE) {
                tv_title_descrip.setBackgroundColor(color);
                tv_title_descrip.setTextColor(getResources().getColor(R.color.title_color));

                tv_title_datetime.setBackgroundColor(color);
                tv_title_datetime.setTextColor(getResources().getColor(R.color.title_color));

                fab.setBackgroundTintList(ColorStateList.valueOf(color));

                fab.setImageResource(R.drawable.ic_tick_whie);


            } else {
                tv_title_descrip.setBackgroundColor(color);
                tv_title_descrip.setTextColor(getResources().getColor(R.color.colorPrimary));

                tv_title_datetime.setBackgroundColor(color);
                tv_title_datetime.setTextColor(getResources().getColor(R.color.colorPrimary));

                fab.setBackgroundTintList(ColorStateList.valueOf(color));

                fab.setImageResource(R.drawable.ic_tick_blue);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRowId != null) {
            // Only a known id is saved, and onCreate reads it back.
            outState.putLong("_id", mRowId);
        }

    }

}
