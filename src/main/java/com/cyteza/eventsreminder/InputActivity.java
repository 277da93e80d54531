/*
 * Screen for creating or editing one reminder: the user types a title and a description, picks a
 * date and a time through dialogs, taps a grid image and may pick a color from the menu, and the
 * floating button saves it. mcalendar is the shared state that the pickers, the button labels,
 * populateFields and saveState all read or write. The row id comes from saved state in onCreate,
 * or else from the launching intent in onResume, and it decides whether saveState inserts or
 * updates. The database is opened in onResume and closed in onPause, so database work sits between
 * those two calls.
 */
package com.cyteza.eventsreminder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.turkialkhateeb.materialcolorpicker.ColorChooserDialog;
import com.turkialkhateeb.materialcolorpicker.ColorListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InputActivity extends AppCompatActivity {


    private static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * "kk" counts hours from 1 to 24, so a time of 00:30 shows as 24:30 on the time button.
     */
    private static final String TIME_FORMAT = "kk:mm";
    /**
     * saveState writes the stored time with this pattern and populateFields parses it back with
     * the same pattern, so the text round-trips between the two.
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd kk:mm:ss";
    private Context ctx = this;
    private ReminderDbAdapter DBHelper;
    private RelativeLayout layout_title;
    private RelativeLayout layout_datetime;
    private RelativeLayout layout_icon;
    private TextView textv_title;
    private TextView textv_datetime;
    private TextView textv_icon;
    private FloatingActionButton fab;
    /**
     * Grid position of the chosen image, saved as the row's image value; it stays zero until the
     * user taps a cell or an existing row is loaded.
     */
    private int img_id;
    /**
     * Background drawable of the title layout, captured once in onCreate; saveState reads the
     * event color from it.
     */
    private ColorDrawable viewColor;
    private Button ev_date;
    private Button ev_time;
    private MaterialEditText ev_title;
    private MaterialEditText ev_description;
    private String TAG = "InputActivity";
    /**
     * Holds the event's date and time, starting at the moment the screen is created.
     */
    private Calendar mcalendar;

    private static final int DATE_PICKER_DIALOG = 0;
    private static final int TIME_PICKER_DIALOG = 1;
    /**
     * Database row of the event being edited, or null for a new event until its first successful
     * insert.
     */
    private Long mRowId;
    /**
     * Set after the first populateFields call so that later resumes do not overwrite the user's
     * edits with stored values.
     */
    private boolean mFieldsPopulated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.activity_input);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.DBHelper = new ReminderDbAdapter(this);
        ev_title = (MaterialEditText) findViewById(R.id.event_title);
        ev_description = (MaterialEditText) findViewById(R.id.event_description);
        ev_date = (Button) findViewById(R.id.event_date);
        ev_time = (Button) findViewById(R.id.event_time);
        mcalendar = Calendar.getInstance();

        layout_title = (RelativeLayout) findViewById(R.id.relativeLayout_title);
        layout_datetime = (RelativeLayout) findViewById(R.id.relativeLayout_datetime);
        layout_icon = (RelativeLayout) findViewById(R.id.relativeLayout_icon);
        textv_title = (TextView) this.findViewById(R.id.tv_title_description);
        textv_datetime = (TextView) this.findViewById(R.id.tv_datetime);
        textv_icon = (TextView) this.findViewById(R.id.tv_icon);

        // Layout-Component Background checker and set TextViews Titles
        viewColor = (ColorDrawable) layout_title.getBackground();
        // White backgrounds get colorPrimary titles, anything else gets title_color, the same rule
        // TitlesColorChanger applies. The cast above requires the layout background to be a plain
        // color.
        if (viewColor.getColor() == Color.WHITE) {
            textv_title.setTextColor(getResources().getColor(R.color.colorPrimary));
            textv_datetime.setTextColor(getResources().getColor(R.color.colorPrimary));
            textv_icon.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            textv_title.setTextColor(getResources().getColor(R.color.title_color));
            textv_datetime.setTextColor(getResources().getColor(R.color.title_color));
            textv_icon.setTextColor(getResources().getColor(R.color.title_color));
        }

        // Save-button initialize
        fab = (FloatingActionButton) findViewById(R.id.fab);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new ImageAdapter(this));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cell position becomes the image id; for example the fourth cell gives 3,
                // which NotifyActivity later looks up as the drawable named ic_3.
                img_id = position;
            }
        });

        // Only a saved state that holds "_id" supplies the id here; otherwise it stays null and
        // setRowIdFromIntent fills it on resume.
        mRowId = (savedInstanceState == null || !savedInstanceState.containsKey("_id")) ? null :
                savedInstanceState.getLong("_id");

        registerButtonListenersAndSetDefaultText();
    }

    protected void onPause() {
        super.onPause();
        // Pairs with the open call in onResume.
        DBHelper.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBHelper.open();
        // Order matters: the database must be open and the row id settled before populateFields
        // reads the row. It runs on the first resume only, so a return keeps the user's edits.
        setRowIdFromIntent();
        if (!mFieldsPopulated) {
            populateFields();
            mFieldsPopulated = true;
        }
    }

    private void setRowIdFromIntent() {
        // An id that is already known, from saved state or an earlier insert, wins over the
        // intent's value.
        if (mRowId == null) {
            Bundle extras = getIntent().getExtras();
            // Without extras the id stays null and the screen treats the event as new.
            mRowId = (extras != null) ? extras.getLong("_id") : null;
        }
    }

    private void registerButtonListenersAndSetDefaultText() {
        ev_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog routes through onCreateDialog with this id.
                showDialog(DATE_PICKER_DIALOG);
            }
        });

        ev_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_PICKER_DIALOG);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Saving needs both fields to be non-empty; otherwise the title is checked first,
                // so with both fields empty only the title is flagged until it is filled.
                if (!TextUtils.isEmpty(ev_title.getText().toString()) && !TextUtils.isEmpty(ev_description.getText().toString())) {
                    // saveState runs before finish so the row and the alarm exist before the
                    // screen closes; RESULT_OK tells the caller that a save happened.
                    saveState();
                    setResult(RESULT_OK);
                    Toast.makeText(InputActivity.this, "Event successfully created!", Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
                } else if (TextUtils.isEmpty(ev_title.getText().toString())) {
                    ev_title.setError("Please give a title to your event!");
                } else if (TextUtils.isEmpty(ev_description.getText().toString())) {
                    ev_description.setError("Please describe your event!");
                }
            }
        });
    }

    /**
     * onCreateDialog returns this dialog and showDialog displays it. showDialog creates each dialog
     * once per id and reuses it, so mcalendar's date is read only on first creation.
     */
    private DatePickerDialog createDatePicker() {
        return new DatePickerDialog(
                InputActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Only the date fields change, so the chosen hour and minute are kept.
                        mcalendar.set(Calendar.YEAR, year);
                        mcalendar.set(Calendar.MONTH, monthOfYear);
                        mcalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateDateButtonText();
                    }
                },
                mcalendar.get(Calendar.YEAR),
                mcalendar.get(Calendar.MONTH),
                mcalendar.get(Calendar.DAY_OF_MONTH)
        );
    }

    private void updateDateButtonText() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        String dateForButton = dateFormat.format(mcalendar.getTime());
        ev_date.setText(dateForButton);
    }

    private TimePickerDialog createTimePicker() {
        // The dialog opens on mcalendar's hour and minute in 24-hour mode; setting a time changes
        // only the hour and minute, so the date is kept.
        return new TimePickerDialog(
                InputActivity.this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        mcalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mcalendar.set(Calendar.MINUTE, minute);
                        updateTimeButtonText();
                    }
                },
                mcalendar.get(Calendar.HOUR_OF_DAY),
                mcalendar.get(Calendar.MINUTE),
                true);
    }

    private void updateTimeButtonText() {
        SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
        String timeForButton = timeFormat.format(mcalendar.getTime());
        ev_time.setText(timeForButton);
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        // Unknown ids fall back to the base class.
        switch (id) {
            case DATE_PICKER_DIALOG:
                dialog = createDatePicker();
                break;
            case TIME_PICKER_DIALOG:
                dialog = createTimePicker();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /*Changes Titles and FAB Colors by Background*/
    public void TitlesColorChanger(int color) {
        // The views are looked up again so the method works whether it is called from
        // populateFields or from the color dialog. The color goes to the three layouts and the
        // button, then the tick icon and the title color follow the same white-or-not rule as
        // onCreate. A NullPointerException from a missing view is shown in a toast instead of
        // ending the screen.
        layout_title = (RelativeLayout) findViewById(R.id.relativeLayout_title);
        layout_datetime = (RelativeLayout) findViewById(R.id.relativeLayout_datetime);
        layout_icon = (RelativeLayout) findViewById(R.id.relativeLayout_icon);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        textv_title = (TextView) this.findViewById(R.id.tv_title_description);
        textv_datetime = (TextView) this.findViewById(R.id.tv_datetime);
        textv_icon = (TextView) this.findViewById(R.id.tv_icon);
        try {
            layout_title.setBackgroundColor(color);
            layout_datetime.setBackgroundColor(color);
            layout_icon.setBackgroundColor(color);
            fab.setBackgroundColor(color);

            // White gets the blue tick and colorPrimary titles so they stay visible; any other
            // color gets the other tick drawable and title_color.
            if (color == Color.WHITE) {
                fab.setBackgroundTintList(ColorStateList.valueOf(color));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_blue));
                else
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_blue));
                textv_title.setTextColor(getResources().getColor(R.color.colorPrimary));
                textv_datetime.setTextColor(getResources().getColor(R.color.colorPrimary));
                textv_icon.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                fab.setBackgroundTintList(ColorStateList.valueOf(color));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_whie));
                else
                    fab.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick_whie));
                textv_title.setTextColor(getResources().getColor(R.color.title_color));
                textv_datetime.setTextColor(getResources().getColor(R.color.title_color));
                textv_icon.setTextColor(getResources().getColor(R.color.title_color));
            }

        } catch (NullPointerException e) {
            Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_input, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_colors) {
            // Each color picked in the dialog goes straight to TitlesColorChanger.
            ColorChooserDialog dialog = new ColorChooserDialog(ctx);
            dialog.setColorListener(new ColorListener() {
                @Override
                public void OnColorClick(View v, int color) {
                    TitlesColorChanger(color);
                }
            });

            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A new, not yet saved event has no row id
        if (mRowId != null) {
            outState.putLong("_id", mRowId);
        }
    }

    private void saveState() {
        // Gathers the title, body, color, image and formatted time, inserts a new row or updates
        // the known one, and then schedules the alarm for mcalendar through ReminderManager.
        String title = ev_title.getText().toString();
        String body = ev_description.getText().toString();
        int color = viewColor.getColor();

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
        String reminderDateTime = dateTimeFormat.format(mcalendar.getTime());

        if (mRowId == null) {
            long id = DBHelper.createReminder(title, body, reminderDateTime, color, img_id);
            // Only a positive insert id is kept, so a later save from this screen updates that row
            // instead of inserting again.
            if (id > 0) {
                mRowId = id;
            }
        } else {
            DBHelper.updateReminder(mRowId, title, body, reminderDateTime, color, img_id);
        }

        new ReminderManager(this).setReminder(mRowId, mcalendar);
    }

    /**
     * Runs on the first resume. An existing row fills every field from the database. A new event
     * takes the default title and time offset from preferences.
     */
    private void populateFields() {
        if (mRowId != null) {
            // The columns are read without moving the cursor, so fetchReminder must return it
            // already positioned on the row.
            Cursor reminder = DBHelper.fetchReminder(mRowId);
            ev_title.setText(reminder.getString(
                    reminder.getColumnIndexOrThrow("title")));
            ev_description.setText(reminder.getString(
                    reminder.getColumnIndexOrThrow("body")));
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
            try {
                Date date = dateTimeFormat.parse(reminder.getString(
                        reminder.getColumnIndexOrThrow("reminder_date_time")));
                mcalendar.setTime(date);
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            img_id = reminder.getInt(reminder.getColumnIndexOrThrow("_id_image"));
            int color_id = reminder.getInt(reminder.getColumnIndexOrThrow("_id_color"));
            // Applies the stored color to the layouts, titles and button.
            TitlesColorChanger(color_id);
            reminder.close();
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String defaultTitleKey = getString(R.string.pref_task_title_key);
            String defaultTimeKey = getString(R.string.pref_default_time_from_now_key);

            String defaultTitle = prefs.getString(defaultTitleKey, null);
            String defaultTime = prefs.getString(defaultTimeKey, null);

            if (defaultTitle != null)
                ev_title.setText(defaultTitle);

            if (defaultTime != null)
                mcalendar.add(Calendar.MINUTE, Integer.parseInt(defaultTime));
        }

        // Both labels are refreshed from mcalendar on either branch, so a new event shows its
        // default time.
        updateDateButtonText();
        updateTimeButtonText();
    }

}
