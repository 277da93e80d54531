/*
 * Opens the database once in onCreate and binds reminder rows to event_row views through
 * EventAdapter. The adapter starts with a null cursor, so the list stays empty until onResume
 * loads every row. onResume runs after onCreate and after every return to the screen. A row tap
 * sends that row's id to EventsDetails, and the FAB starts InputActivity with no extras.
 */
package com.cyteza.eventsreminder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The launcher screen: every stored reminder through EventAdapter. A row opens its details and
 * the FAB opens InputActivity for a new reminder.
 */
public class MainActivity extends AppCompatActivity {
    private ReminderDbAdapter mDbHelper;
    private EventAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDbHelper = new ReminderDbAdapter(this);
        mDbHelper.open();

        // Column names and view ids pair up by position: title with event_title, body with
        // event_description, and reminder_date_time with event_date.
        mAdapter = new EventAdapter(this, R.layout.event_row, null,
                new String[]{"title", "body", "reminder_date_time"},
                new int[]{R.id.event_title, R.id.event_description, R.id.event_date});
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(MainActivity.this, EventsDetails.class);
                // The id the list hands the listener goes out as the long extra _id.
                // MainActivityTest checks that it equals the row's database id.
                i.putExtra("_id", id);
                startActivity(i);
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, InputActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list, so a reminder saved on another screen shows on return.
        mAdapter.changeCursor(mDbHelper.fetchAllReminders());
    }
}
