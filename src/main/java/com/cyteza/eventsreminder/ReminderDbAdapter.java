/*
 * Wraps one SQLite table behind an open and close pair. open must run before any insert, update or
 * query, because mDb is null until then. Inserts and updates share one ContentValues builder, so
 * both always write all five data columns. fetchReminder selects by _id. fetchAllReminders has no
 * where or order clause.
 */
package com.cyteza.eventsreminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reminders table: one row a reminder, with its title, body, date-time text (written with
 * InputActivity.DATE_TIME_FORMAT), ARGB colour and icon grid position.
 */
public class ReminderDbAdapter {
    private static final String DATABASE_NAME = "data";
    private static final String DATABASE_TABLE = "reminders";
    private static final int DATABASE_VERSION = 1;
    /**
     * AUTOINCREMENT keeps _id values from being reused after a delete. The three text columns are
     * NOT NULL, so a null title, body or date fails the write; insert then returns -1 instead of
     * throwing.
     */
    private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE
            + " (_id integer primary key autoincrement, title text not null, body text not null,"
            + " reminder_date_time text not null, _id_color integer, _id_image integer);";
    /**
     * Fixes the column order of every cursor these queries return.
     */
    private static final String[] COLUMNS =
            {"_id", "title", "body", "reminder_date_time", "_id_color", "_id_image"};

    private final DatabaseHelper mDbHelper;
    /**
     * Stays null until open. The connection belongs to mDbHelper, and close shuts it through the
     * helper.
     */
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public ReminderDbAdapter(Context context) {
        mDbHelper = new DatabaseHelper(context);
    }

    /**
     * Opens the database, creating the table on first use. Opening an open adapter keeps its
     * connection, and an adapter closed in onPause opens again in onResume.
     */
    public ReminderDbAdapter open() {
        // On first use this creates the database file and runs onCreate. After that the helper
        // hands back its cached connection.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes the database mDb points to, so open must run again before
        // the next read or write.
        mDbHelper.close();
    }

    public long createReminder(String title, String body, String reminderDateTime, int color, int imageId) {
        // Returns the new row's _id, or -1 when SQLiteDatabase.insert fails.
        return mDb.insert(DATABASE_TABLE, null, values(title, body, reminderDateTime, color, imageId));
    }

    public void updateReminder(long rowId, String title, String body, String reminderDateTime, int color, int imageId) {
        // Matches the row through a bound _id argument. An id with no row changes nothing, and the
        // count of changed rows is dropped.
        mDb.update(DATABASE_TABLE, values(title, body, reminderDateTime, color, imageId),
                "_id=?", new String[]{String.valueOf(rowId)});
    }

    /**
     * Returns the cursor already on the row, as its callers read it without moving.
     */
    public Cursor fetchReminder(long rowId) {
        Cursor cursor = mDb.query(DATABASE_TABLE, COLUMNS, "_id=?",
                new String[]{String.valueOf(rowId)}, null, null, null);
        // For an unknown id, moveToFirst returns false and the cursor sits on no row, so reading a
        // column from it throws.
        cursor.moveToFirst();
        return cursor;
    }

    public Cursor fetchAllReminders() {
        // The caller owns the returned cursor and must close it, or pass it to an adapter that
        // does.
        return mDb.query(DATABASE_TABLE, COLUMNS, null, null, null, null, null);
    }

    private static ContentValues values(String title, String body, String reminderDateTime, int color, int imageId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("body", body);
        values.put("reminder_date_time", reminderDateTime);
        values.put("_id_color", color);
        values.put("_id_image", imageId);
        return values;
    }
}
