/*
 * Robolectric tests of AlarmHelper and its receivers. Each test builds AlarmModels, schedules them
 * through setAlarm and reads the result back from ShadowAlarmManager. next checks that a scheduled
 * alarm is a broadcast to AlarmNotificationReceiver and returns its trigger time. ring hands that
 * broadcast's saved intent to the receiver and returns the intent behind the posted notification.
 * Some tests store alarms in DataSource first, so the receivers and the one-shot reset are checked
 * against stored rows.
 */
package com.renbetor.videoincommingcall.utils.alarmhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.remote.model.AlarmModel;
import com.renbetor.videoincommingcall.testing.AppHost;
import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;

/**
 * An alarm rings and plays its station; setAlarm's next-time rules, the one-shot stop and
 * the reboot re-arm. The clock stands on Wednesday
 * 11 June 2025, 10:00 local time (AlarmHelper's System.currentTimeMillis is Robolectric's clock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.renbetor.videoincommingcall.utils.alarmhelper")
public class AlarmHelperTest {

    final Application app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms;
    AlarmHelper helper;

    /**
     * clear() drops the current time's fields, so the result has zero seconds and milliseconds.
     * For example, at(11, 10, 0) is exactly 10:00:00.000 on the 11th.
     */
    static Calendar at(int dayOfMonth, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2025, Calendar.JUNE, dayOfMonth, hour, minute, 0);
        return c;
    }

    /**
     * The expectations below hold only if setAlarm takes just the hour and minute from alarmTime,
     * hence day 1. days lists Calendar.DAY_OF_WEEK numbers, 1 Sunday to 7 Saturday, so today,
     * Wednesday, is 4.
     */
    static AlarmModel alarm(int id, String days, int hour, int minute) {
        AlarmModel alarm = new AlarmModel();
        alarm.setAlarmId(id);
        alarm.setAlarmStationId("7");
        alarm.setRepeat(true);
        alarm.setActive(true);
        alarm.setDaysOfWeek(days);
        alarm.setAlarmTime(at(1, hour, minute).getTimeInMillis());
        return alarm;
    }

    @Before
    public void wednesdayTenOClock() {
        SystemClock.setCurrentTimeMillis(at(11, 10, 0).getTimeInMillis());
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        helper = new AlarmHelper(app);
    }

    /**
     * getNextScheduledAlarm takes the alarm out of the shadow, while peekNextScheduledAlarm in the
     * other tests only reads it.
     */
    long next(AlarmModel alarm) {
        assertTrue(helper.setAlarm(alarm));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertTrue(shadowOf(scheduled.operation).isBroadcast());
        assertEquals(AlarmNotificationReceiver.class.getName(), fired.getComponent().getClassName());
        return scheduled.triggerAtTime;
    }

    /**
     * Traces: "4" at 11:30 is still ahead today. "2,4,6" at 8:00 has passed, so Friday is the
     * 13th. "1,5" skips today, so Thursday is the 12th.
     */
    @Test
    public void aRepeatingAlarmFiresOnItsNextListedDay() {
        // same day, later today
        assertEquals(at(11, 11, 30).getTimeInMillis(), next(alarm(1, "4", 11, 30)));
        // today's time has passed: the next listed day
        assertEquals(at(13, 8, 0).getTimeInMillis(), next(alarm(2, "2,4,6", 8, 0)));
        // today not listed: the next listed day
        assertEquals(at(12, 7, 15).getTimeInMillis(), next(alarm(3, "1,5", 7, 15)));
    }

    /**
     * "2,4" goes to Monday (2), the 16th. "1,3" has Sunday and Tuesday both behind Wednesday, so
     * the next is Sunday (1), the 15th.
     */
    @Test
    public void pastTheLastListedDayItWrapsToTheFirstNextWeek() {
        // today is the last listed day and its time has passed: Monday, not next Wednesday
        assertEquals(at(16, 8, 0).getTimeInMillis(), next(alarm(1, "2,4", 8, 0)));
        // the same minute has passed
        assertEquals(at(16, 10, 0).getTimeInMillis(), next(alarm(2, "2,4", 10, 0)));
        // every listed day lies before today
        assertEquals(at(15, 9, 0).getTimeInMillis(), next(alarm(3, "1,3", 9, 0)));
    }

    /** The system delivers the alarm; returns what a tap on the receiver's notification opens. */
    Intent ring(PendingIntent operation) {
        // Calls the receiver directly with the intent saved in the PendingIntent. The notification
        // is looked up under id 11111, and any other id would give null and fail on contentIntent.
        new AlarmNotificationReceiver().onReceive(app, shadowOf(operation).getSavedIntent());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11111);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void anAlarmRingsOpensHomePlaysItsStationAndIsSetForItsNextDay() {
        AppHost host = new AppHost().grantPermissions();
        AlarmModel alarm = alarm(3, "2,4,6", 10, 30);
        alarm.setAlarmStationId("1");
        DataSource dataSource = new DataSource(app);
        dataSource.open();
        // Stored under id "3" with station "1", so what the notification opens can be checked
        // against the stored alarm's station.
        dataSource.updateAlarm(alarm, "3");
        dataSource.close();
        assertTrue(helper.setAlarm(alarm));
        ShadowAlarmManager.ScheduledAlarm ringing = alarms.getNextScheduledAlarm();
        assertEquals(at(11, 10, 30).getTimeInMillis(), ringing.triggerAtTime);

        // the system delivers the alarm at 10:30; the receiver posts the notification
        SystemClock.setCurrentTimeMillis(ringing.triggerAtTime);
        Intent tap = ring(ringing.operation);
        assertEquals(HomeFragment.class.getName(), tap.getComponent().getClassName());

        // the user taps it: home opens, plays the alarm's station and sets the alarm for Friday
        Activity home = host.open(tap);
        // Waits for the app's player to report playing, then checks the playing model is the
        // alarm's station "1", not the default "7".
        host.waitFor(() -> AppApplication.getInstance().getLastPlayerState() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals("1", AppApplication.getInstance().getCurrentModel().getStationId());
        host.idle(Duration.ofSeconds(1));
        // Home must finish itself after a second of idling. The minute comparison below then
        // ignores milliseconds, and 10:30 on Friday the 13th is the next listed day after
        // Wednesday.
        assertTrue(home.isFinishing());
        // (setAlarm keeps the clock's milliseconds, which the host's idling has moved)
        assertEquals(at(13, 10, 30).getTimeInMillis() / 60_000, alarms.getNextScheduledAlarm().triggerAtTime / 60_000);
    }

    @Test
    public void anAlarmSetBeforeAnotherRingsWithItsOwnIdsAndStation() {
        AlarmModel first = alarm(1, "4", 11, 0);
        first.setAlarmStationId("1");
        assertTrue(helper.setAlarm(first));
        // The first alarm's PendingIntent is kept before the second is set. Ringing it must still
        // carry alarm 1's id and station "1", not alarm 2's id or station "7".
        PendingIntent firstRing = alarms.peekNextScheduledAlarm().operation;
        assertTrue(helper.setAlarm(alarm(2, "4", 12, 0)));

        Intent tap = ring(firstRing);
        assertEquals(1, tap.getIntExtra(AlarmHelper.KEY_ALARM_ID, 0));
        assertEquals("1", tap.getStringExtra(AlarmHelper.KEY_ALARM));
    }

    @Test
    public void aOneShotAlarmThatRangIsCancelledAndStoredInactive() {
        // A one-shot alarm is scheduled at its full alarmTime, today at 11:30, rather than by a
        // day rule.
        AlarmModel alarm = alarm(5, "4", 0, 0);
        alarm.setRepeat(false);
        alarm.setAlarmTime(at(11, 11, 30).getTimeInMillis());
        assertTrue(helper.setAlarm(alarm));
        assertEquals(at(11, 11, 30).getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // For a non-repeating alarm this must leave nothing scheduled and alarm 5 stored as
        // inactive.
        helper.resetNextAlarm(alarm);

        assertEquals(0, alarms.getScheduledAlarms().size());
        DataSource dataSource = new DataSource(app);
        dataSource.open();
        assertFalse(dataSource.getAlarm("5").isActive());
        dataSource.close();
    }

    @Test
    public void afterBootTheStoredActiveAlarmsAreScheduledAgain() {
        // Both stored alarms are set for Thursday at 9:00, but only alarm 9 is active. After the
        // boot broadcast, only that one must be scheduled, for the 12th.
        AlarmModel inactive = alarm(8, "5", 9, 0);
        inactive.setActive(false);
        DataSource dataSource = new DataSource(app);
        dataSource.open();
        dataSource.updateAlarm(alarm(9, "5", 9, 0), "9");
        dataSource.updateAlarm(inactive, "8");
        dataSource.close();

        new AlarmRebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at(12, 9, 0).getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
