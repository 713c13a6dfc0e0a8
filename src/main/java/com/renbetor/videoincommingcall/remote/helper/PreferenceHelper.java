/*
 * Reads and writes single values in the app's default SharedPreferences: a push token, an
 * anonymous id, a session count, two sort options, the last played station and alarm settings.
 * Each getter supplies its own fallback when its key is absent. Each setter writes one key with
 * apply, which updates the in-memory values at once and writes to disk asynchronously, so a read
 * right after a setter already sees the new value.
 */
package com.renbetor.videoincommingcall.remote.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    /**
     * Public and not final, so reassigning these keys changes where the alarm id and alarm station
     * are stored and hides values saved under the old keys.
     */
    public static String ALARM_ID = "alarm_id";
    public static String STATION_ID_ALARM = "station_id_alarm";

    public static String getUserFCMId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no token was saved, unlike getAnonymousId, which falls back
        // to null.
        return sharedPreferences.getString("user_gcm_for_push_notification", "");
    }

    public static void setUserFCMId(Context context, String token) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("user_gcm_for_push_notification", token).apply();
    }

    public static String getAnonymousId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until a value is stored under "user_anonymous_id".
        return sharedPreferences.getString("user_anonymous_id", null);
    }

    /**
     * The last played station is spread over five keys (id, image, name, genre and stream), each
     * written on its own, so updating only some of them leaves a mix of old and new station
     * details.
     */
    public static void setPrefLastPlayStationId(Context context, String stationId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("stationId", stationId).apply();
    }

    public static String getPrefLastPlayStationId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to station id "3"; together with the image, name, genre and stream fallbacks
        // below, an empty store reads as one complete default station.
        return sharedPreferences.getString("stationId", "3");
    }

    public static void setPrefSessionCount(Context context, int sessionCount) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt("pref_session_count", sessionCount).apply();
    }

    public static int getPrefSessionCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no count was ever saved, so the count reads as 0 until
        // setPrefSessionCount is called.
        return sharedPreferences.getInt("pref_session_count", 0);
    }

    /**
     * The country list and the country station list keep their sort options under separate keys,
     * and both default to 0.
     */
    public static void setCountrySortPref(Context context, int sortOption) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt("pref_country_sort_option", sortOption).apply();
    }

    public static int getCountrySortPref(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("pref_country_sort_option", 0);
    }

    public static void setCountryStationSortPref(Context context, int sortOption) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt("pref_country_station_sort_option", sortOption).apply();
    }

    public static int getCountryStationSortPref(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("pref_country_station_sort_option", 0);
    }

    public static String getPrefLastPlayStationImage(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to a fixed image URL when no image was saved.
        return sharedPreferences.getString("stationImage", "http://203.0.113.10/radio/images/3.png");
    }

    public static void setPrefLastPlayStationImage(Context context, String stationImage) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("stationImage", stationImage).apply();
    }

    public static String getPrefLastPlayStationName(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("stationName", "Bollywood Radio and Beyond");
    }

    public static void setPrefLastPlayStationName(Context context, String stationName) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("stationName", stationName).apply();
    }

    public static String getPrefLastPlayStationGenre(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The genre is stored and returned as one comma-separated string, and the fallback has the
        // same form.
        return sharedPreferences.getString("stationGenre", "World Music,Indian Music,Bollywood");
    }

    public static void setPrefLastPlayStationGenre(Context context, String stationGenre) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("stationGenre", stationGenre).apply();
    }

    public static String getPrefLastPlayStationStream(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to a fixed stream address when none was saved.
        return sharedPreferences.getString("stationStream", "http://96.31.83.86:8084");
    }

    public static void setPrefLastPlayStationStream(Context context, String stationStream) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("stationStream", stationStream).apply();
    }

    /*For Alarm Id Pref*/
    public static void setAlarmId(int alarm_id, Context context) {
        // Unlike most setters here, setAlarmId and setStationIdAlarm take the value before the
        // Context.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(ALARM_ID, alarm_id).apply();

    }

    public static int getAlarmId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no alarm id was saved.
        return sharedPreferences.getInt(ALARM_ID, 0);

    }

    public static String getStationIdAlarm(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the literal word "default" rather than null or an empty string, so an
        // unset alarm station reads as that non-empty string.
        return sharedPreferences.getString(STATION_ID_ALARM, "default");
    }

    public static void setStationIdAlarm(String stationId, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(STATION_ID_ALARM, stationId).apply();
    }

}
