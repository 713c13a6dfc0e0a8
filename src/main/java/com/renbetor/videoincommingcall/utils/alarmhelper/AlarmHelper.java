/*
 * Schedules, cancels and re-arms alarms kept in DataSource. setAlarm works out the next firing
 * time from an alarm's stored time and, for repeating alarms, its comma-separated weekday list. It
 * then registers a PendingIntent keyed by the alarm id: a broadcast to AlarmNotificationReceiver
 * above API 28, or an activity intent below that. stopAlarm builds a matching PendingIntent so it
 * can cancel that registration. The reset methods reload or update stored alarms and schedule them
 * again, and every DataSource use is wrapped in open and close.
 */
package com.renbetor.videoincommingcall.utils.alarmhelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.remote.model.AlarmModel;
import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmHelper {

    public final AlarmManager alarmManager;
    public DataSource dataSource;
    /**
     * Holds the list last loaded by resetAlarmAfterBoot; that method replaces it on every call.
     */
    public List<AlarmModel> alarms = new ArrayList<>();

    public final Context context;

    /**
     * Extra keys that carry the station id and the alarm id along with the scheduled intent.
     */
    public static final String KEY_ALARM = "alarm_key_default_rfm";
    public static final String KEY_ALARM_ID = "alarm_key_default_rfm_id";

    public AlarmHelper(final Context context) {
        this.context = context;
        dataSource = new DataSource(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Cancels the scheduled intent before deleting the stored row. Any exception is swallowed, so
     * the caller gets no sign of failure.
     */
    public void removeAlarm(final AlarmModel alarm) {
        if (alarm != null) {
            try {
                stopAlarm(alarm);
                dataSource.open();
                dataSource.deleteAlarm(alarm);
                dataSource.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Cancels an activity PendingIntent built with the fixed request code 101918, then returns
     * what the no-argument deleteAlarm reports. A null alarm or any exception gives false.
     */
    public boolean removePreviousAlarm(final AlarmModel alarm) {
        if (alarm == null) {
            return false;
        }
        try {
            final Intent intent = new Intent(context, HomeFragment.class);
            intent.putExtra("id", alarm.getAlarmStationId());
            PendingIntent alarmIntent = PendingIntent.getActivity(context, 101918, intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(alarmIntent);
            dataSource.open();
            if (dataSource.deleteAlarm()) {
                dataSource.close();
                return true;
            }
            dataSource.close();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Recreates the DataSource if it is missing, then reschedules only the alarms marked active.
     * Each one goes through setAlarm, which may show an error toast.
     */
    public void resetAlarmAfterBoot() {
        if (dataSource == null) {
            dataSource = new DataSource(context);
        }
        dataSource.open();
        alarms = dataSource.getAlarmsList();
        dataSource.close();
        if (alarms != null && alarms.size() > 0) {
            for (int i = 0; i < alarms.size(); ++i) {
                final AlarmModel alarm = alarms.get(i);
                if (alarm.isActive()) {
                    setAlarm(alarm);
                }
            }
        }
    }

    /**
     * A repeating alarm is simply scheduled again for its next listed day. A one-time alarm is
     * cancelled, marked inactive and saved under its id as a string.
     */
    public void resetNextAlarm(final AlarmModel alarm) {
        if (alarm == null) {
            return;
        }
        if (alarm.isRepeat()) {
            setAlarm(alarm);
        } else {
            if (stopAlarm(alarm)) {
                alarm.setActive(false);
                dataSource.open();
                dataSource.updateAlarm(alarm, String.valueOf(alarm.getAlarmId()));
                dataSource.close();
            }
        }
    }

    /**
     * Returns false after a toast when the alarm is null or no time could be computed; otherwise
     * it registers the alarm and returns true.
     */
    public boolean setAlarm(final AlarmModel alarm) {

        if (alarm == null) {
            Toast.makeText(context, context.getString(R.string.alarm_data_error), Toast.LENGTH_SHORT).show();
            return false;
        }

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        // Seconds are cleared here, and hour and minute are later copied from the stored alarm
        // time. The day of week is compared directly with the parsed list entries.
        today.set(Calendar.SECOND, 0);

        Calendar alarmTime = Calendar.getInstance();
        long nextAlarmTime = 0;
        try {
            alarmTime.setTime(new java.util.Date(alarm.getAlarmTime()));
            // A null day list or a non-numeric entry throws here or in the loop. The catch then
            // leaves nextAlarmTime at 0, and the check below reports that as an error.
            String[] daysOfAlarm = alarm.getDaysOfWeek().split(",");
            if (alarm.isRepeat() && daysOfAlarm != null) {
                boolean found = false;
                // Walks the listed days in order and takes the first one not before today. For
                // example, on Wednesday (4) with days "2,6", it skips 2, then 6 moves the date
                // forward 2 days.
                for (int i = 0; i < daysOfAlarm.length; ++i) {
                    if (dayOfWeek > Integer.parseInt(daysOfAlarm[i])) {
                        continue;
                    } else if (dayOfWeek == Integer.parseInt(daysOfAlarm[i])) {
                        // Today counts only if the alarm's hour is still ahead, or it is the same
                        // hour with a later minute.
                        if (today.get(Calendar.HOUR_OF_DAY) < alarmTime.get(Calendar.HOUR_OF_DAY)) {
                            today.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                            today.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                            found = true;
                            break;
                        } else if (today.get(Calendar.HOUR_OF_DAY) == alarmTime.get(Calendar.HOUR_OF_DAY)) {
                            if (today.get(Calendar.MINUTE) < alarmTime.get(Calendar.MINUTE)) {
                                today.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                                today.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                                found = true;
                                break;
                            } else {
                                // Today's minute has passed, so the next listed day is tried. If
                                // there is none, the loop ends without a match and the code below
                                // wraps to next week.
                                continue;
                            }
                        } else {
                            // Today's time has passed and today is the last listed day, so wrap to
                            // the first listed day next week.
                            if (i != daysOfAlarm.length - 1) {
                                continue;
                            } else {
                                today.add(Calendar.DAY_OF_WEEK, (7 - dayOfWeek + Integer.parseInt(daysOfAlarm[0])));
                                today.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                                today.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                                found = true;
                                break;
                            }
                        }
                    } else {
                        today.add(Calendar.DAY_OF_WEEK, (Integer.parseInt(daysOfAlarm[i]) - dayOfWeek));
                        today.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                        today.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                        found = true;
                        break;
                    }
                }
                // No listed day remains this week, so it moves to the first listed day next week.
                // For example, on Wednesday (4) with days "2,3", it adds 7-4+2=5 days, landing on
                // Monday.
                if (!found) {
                    today.add(Calendar.DAY_OF_WEEK, (7 - dayOfWeek + Integer.parseInt(daysOfAlarm[0])));
                    today.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                    today.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                }
                nextAlarmTime = today.getTimeInMillis();
            } else {
                // A one-time alarm uses its stored timestamp unchanged, with no adjustment if that
                // moment has already passed.
                today.setTimeInMillis(alarm.getAlarmTime());
                nextAlarmTime = today.getTimeInMillis();
            }
        } catch (Exception e) {

        }

        if (nextAlarmTime == 0) {
            Toast.makeText(context, context.getString(R.string.alarm_data_error), Toast.LENGTH_SHORT).show();
            return false;
        }

        int currentVersion = Build.VERSION.SDK_INT;
        // Above API 28 the alarm goes to AlarmNotificationReceiver, which carries its ids on to
        // the notification.
        if (currentVersion > Build.VERSION_CODES.P) {
            /******** Latest version*******/
            Intent intent = new Intent(context, AlarmNotificationReceiver.class);
            intent.putExtra(KEY_ALARM, alarm.getAlarmStationId());
            intent.putExtra(KEY_ALARM_ID, alarm.getAlarmId());
            // Using the alarm id as the request code gives each alarm its own PendingIntent.
            // stopAlarm relies on that to find and cancel the right one.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarm.getAlarmId(), intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmIntent);
        } else {
            /******** old version*******/
            Intent intent = new Intent(context, HomeFragment.class);
            intent.putExtra(KEY_ALARM, alarm.getAlarmStationId());
            intent.putExtra(KEY_ALARM_ID, alarm.getAlarmId());
            PendingIntent alarmIntent = PendingIntent.getActivity(context, alarm.getAlarmId(), intent, PendingIntent.FLAG_IMMUTABLE);
            // The same activity PendingIntent serves both as the alarm-clock info intent and as
            // the operation that fires.
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(nextAlarmTime, alarmIntent), alarmIntent);
        }
        return true;
    }

    /**
     * Cancels the PendingIntent setAlarm scheduled under this alarm's id: the receiver broadcast
     * above API 28, the activity below.
     */
    public boolean stopAlarm(final AlarmModel alarm) {
        if (alarm == null) {
            Toast.makeText(context, context.getString(R.string.alarm_data_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        // This intent is used only in the lower-API branch. Above API 28, a bare receiver intent
        // is built instead.
        final Intent intent = new Intent(context, HomeFragment.class);
        intent.putExtra("id", alarm.getAlarmStationId());
        intent.putExtra(KEY_ALARM_ID, alarm.getAlarmId());
        // PendingIntent matching ignores extras, so an intent with the same component and request
        // code cancels the one setAlarm registered.
        PendingIntent alarmIntent = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                ? PendingIntent.getBroadcast(context, alarm.getAlarmId(), new Intent(context, AlarmNotificationReceiver.class), PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getActivity(context, alarm.getAlarmId(), intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(alarmIntent);
        return true;
    }
}
