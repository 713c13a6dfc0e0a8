/*
 * SQLite store with three tables. Favourites and recent share one station column set keyed by
 * st_id; recent adds a play count and a last-played time; alarms are keyed by an integer id.
 * open() must run before any query, because every method uses the database field that it sets. Row
 * order carries meaning: favourites are listed by rowid, which is the order added, and a recent
 * row is deleted and inserted again on each play so that rowid DESC gives newest first. The static
 * helpers map models to ContentValues and cursors back to models, and they close each cursor they
 * read.
 */
package com.renbetor.videoincommingcall.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renbetor.videoincommingcall.remote.model.AlarmModel;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for favourite stations, recently played stations and alarms. Callers open it
 * around each use and close it afterwards.
 */
public class DataSource {

    public static final String DATABASE_NAME = "radio_stations.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_FAVORITES = "favorites";
    public static final String TABLE_RECENT = "recent";
    public static final String TABLE_ALARMS = "alarms";

    /**
     * st_id is the PRIMARY KEY in both tables, so a second insert of the same id fails. That is
     * why favourites check first and recent deletes before inserting.
     */
    public static final String STATION_COLUMNS = "st_id TEXT PRIMARY KEY, name TEXT, image TEXT, genre TEXT,"
            + " region TEXT, country TEXT, stream_link TEXT, mime_type TEXT";

    public final DatabaseHelper dbHelper;
    /**
     * Null until open() runs; every query method dereferences it.
     */
    public SQLiteDatabase database;

    public DataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        // getWritableDatabase creates the file and runs onCreate on first use, and it throws if
        // the database cannot be opened.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public List<StationModel> getFavoriteList() {
        // Ordered by rowid, so favourites come back in the order they were added; a favourite
        // keeps its place until it is removed.
        return readStations(database.query(TABLE_FAVORITES, null, null, null, null, null, "rowid"));
    }

    public int getFavoriteListSize() {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) android.database.DatabaseUtils.queryNumEntries(database, TABLE_FAVORITES);
    }

    public boolean isAlreadyInFavorites(String stationId) {
        Cursor cursor = database.query(TABLE_FAVORITES, new String[]{"st_id"}, "st_id = ?",
                new String[]{String.valueOf(stationId)}, null, null, null);
        try {
            // True when at least one row matches. The cursor is closed in finally, so it closes
            // even if the move throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * @return false when the station is already a favourite
     */
    public boolean addToFavorite(StationModel model) {
        // Checked first because st_id is the primary key; a duplicate insert would also fail and
        // return false.
        if (isAlreadyInFavorites(model.getStationId())) {
            return false;
        }
        return database.insert(TABLE_FAVORITES, null, stationValues(model)) != -1;
    }

    public boolean removeFavorite(String stationId) {
        // True only when a row was deleted; an unknown id gives false.
        return database.delete(TABLE_FAVORITES, "st_id = ?", new String[]{String.valueOf(stationId)}) > 0;
    }

    /**
     * Most recently played first.
     */
    public List<StationModel> getAllRecent() {
        return readStations(database.query(TABLE_RECENT, null, null, null, null, null, "rowid DESC"));
    }

    public StationModel getMostRecentStation() {
        List<StationModel> recent = getAllRecent();
        // Reads the whole recent table just to take its first row; returns null when nothing has
        // been played.
        return recent.isEmpty() ? null : recent.get(0);
    }

    /**
     * Inserts the station, or counts one more play and moves it to the top when it is already
     * there.
     *
     * @return the stored station, or null when nothing was stored
     */
    public StationModel addToRecent(StationModel model) {
        String[] id = new String[]{String.valueOf(model.getStationId())};
        // Wall-clock milliseconds, stored as last_played.
        long now = System.currentTimeMillis();
        ContentValues values = stationValues(model);
        values.put("last_played", now);
        Cursor cursor = database.query(TABLE_RECENT, new String[]{"times_played"}, "st_id = ?", id, null, null, null);
        // With no row yet, the count is 0 and a first play stores times_played 1. A station
        // already played twice stores 3.
        int timesPlayed = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        values.put("times_played", timesPlayed + 1);
        // Stored anew, so that the row order follows the plays.
        database.delete(TABLE_RECENT, "st_id = ?", id);
        if (database.insert(TABLE_RECENT, null, values) == -1) {
            return null;
        }
        // Read back so the caller gets the stored times_played and last_played values, which
        // readStations fills only when the cursor has those columns.
        List<StationModel> stored = readStations(database.query(TABLE_RECENT, null, "st_id = ?", id, null, null, null));
        return stored.isEmpty() ? null : stored.get(0);
    }

    public AlarmModel getAlarm(String alarmId) {
        List<AlarmModel> alarms = readAlarms(database.query(TABLE_ALARMS, null, "alarm_id = ?",
                new String[]{alarmId}, null, null, null));
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    public List<AlarmModel> getAlarmsList() {
        return readAlarms(database.query(TABLE_ALARMS, null, null, null, null, null, "alarm_id"));
    }

    /**
     * Stores the alarm under the given id, replacing what was stored there.
     */
    public boolean updateAlarm(AlarmModel alarm, String alarmId) {
        ContentValues values = new ContentValues();
        // parseInt throws NumberFormatException for a non-numeric id. The id is stored as an
        // integer to match the INTEGER PRIMARY KEY.
        values.put("alarm_id", Integer.parseInt(alarmId));
        values.put("alarm_time", alarm.getAlarmTime());
        values.put("program_name", alarm.getAlarmProgramName());
        values.put("station_id", alarm.getAlarmStationId());
        values.put("station_name", alarm.getAlarmStationName());
        values.put("station_image", alarm.getAlarmStationImage());
        values.put("station_genre", alarm.getAlarmStationGenre());
        values.put("station_country", alarm.getAlarmStationCountry());
        values.put("days_of_week", alarm.getDaysOfWeek());
        values.put("is_repeat", alarm.isRepeat() ? 1 : 0);
        values.put("is_active", alarm.isActive() ? 1 : 0);
        // CONFLICT_REPLACE deletes any row with the same alarm_id and then inserts this one, so
        // one call both adds and updates.
        return database.insertWithOnConflict(TABLE_ALARMS, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean deleteAlarm(AlarmModel alarm) {
        // True only when a row with this id existed and was deleted.
        return database.delete(TABLE_ALARMS, "alarm_id = ?", new String[]{String.valueOf(alarm.getAlarmId())}) > 0;
    }

    /**
     * Deletes every alarm; true when there was one to delete.
     */
    public boolean deleteAlarm() {
        // A null where clause deletes all rows, and the returned count is how many were removed.
        return database.delete(TABLE_ALARMS, null, null) > 0;
    }

    /**
     * Holds only the shared station columns; addToRecent adds the play fields itself.
     */
    public static ContentValues stationValues(StationModel model) {
        ContentValues values = new ContentValues();
        values.put("st_id", model.getStationId());
        values.put("name", model.getStationName());
        values.put("image", model.getStationImage());
        values.put("genre", model.getStationGenre());
        values.put("region", model.getStationRegion());
        values.put("country", model.getStationCountryName());
        values.put("stream_link", model.getStationStreamLink());
        values.put("mime_type", model.getMimeType());
        return values;
    }

    public static List<StationModel> readStations(Cursor cursor) {
        List<StationModel> list = new ArrayList<>();
        // Starts before the first row, so an empty cursor gives an empty list, never null.
        while (cursor.moveToNext()) {
            StationModel model = new StationModel();
            model.setStationId(cursor.getString(cursor.getColumnIndexOrThrow("st_id")));
            model.setStationName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            model.setStationImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
            model.setStationGenre(cursor.getString(cursor.getColumnIndexOrThrow("genre")));
            model.setStationRegion(cursor.getString(cursor.getColumnIndexOrThrow("region")));
            model.setStationCountryName(cursor.getString(cursor.getColumnIndexOrThrow("country")));
            model.setStationStreamLink(cursor.getString(cursor.getColumnIndexOrThrow("stream_link")));
            model.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            // getColumnIndex returns -1 for the favourites table, which has no play columns, so
            // only recent rows get play data.
            int times = cursor.getColumnIndex("times_played");
            if (times >= 0) {
                model.setTimesPlayed(cursor.getString(times));
                model.setLastPlayedTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_played")));
            }
            list.add(model);
        }
        // The cursor passed in is closed here, so callers must not use it afterwards.
        cursor.close();
        return list;
    }

    public static List<AlarmModel> readAlarms(Cursor cursor) {
        List<AlarmModel> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            AlarmModel alarm = new AlarmModel();
            alarm.setAlarmId(cursor.getInt(cursor.getColumnIndexOrThrow("alarm_id")));
            alarm.setAlarmTime(cursor.getLong(cursor.getColumnIndexOrThrow("alarm_time")));
            alarm.setAlarmProgramName(cursor.getString(cursor.getColumnIndexOrThrow("program_name")));
            alarm.setAlarmStationId(cursor.getString(cursor.getColumnIndexOrThrow("station_id")));
            alarm.setAlarmStationName(cursor.getString(cursor.getColumnIndexOrThrow("station_name")));
            alarm.setAlarmStationImage(cursor.getString(cursor.getColumnIndexOrThrow("station_image")));
            alarm.setAlarmStationGenre(cursor.getString(cursor.getColumnIndexOrThrow("station_genre")));
            alarm.setAlarmStationCountry(cursor.getString(cursor.getColumnIndexOrThrow("station_country")));
            alarm.setDaysOfWeek(cursor.getString(cursor.getColumnIndexOrThrow("days_of_week")));
            // updateAlarm stores booleans as 1 or 0; any other stored value reads as false.
            alarm.setRepeat(cursor.getInt(cursor.getColumnIndexOrThrow("is_repeat")) == 1);
            alarm.setActive(cursor.getInt(cursor.getColumnIndexOrThrow("is_active")) == 1);
            list.add(alarm);
        }
        cursor.close();
        return list;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, so changes here do not reach
            // existing installs.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (" + STATION_COLUMNS + ")");
            // Recent rows carry the station columns plus the play count and the last-played time
            // in milliseconds.
            db.execSQL("CREATE TABLE " + TABLE_RECENT + " (" + STATION_COLUMNS
                    + ", times_played INTEGER, last_played INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_ALARMS + " (alarm_id INTEGER PRIMARY KEY, alarm_time INTEGER,"
                    + " program_name TEXT, station_id TEXT, station_name TEXT, station_image TEXT,"
                    + " station_genre TEXT, station_country TEXT, days_of_week TEXT, is_repeat INTEGER,"
                    + " is_active INTEGER)");
        }

        /**
         * Does nothing, so raising DATABASE_VERSION alone leaves existing tables as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
