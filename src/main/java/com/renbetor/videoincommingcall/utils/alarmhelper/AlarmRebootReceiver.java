/*
 * Handles any broadcast it gets without checking the intent, building a fresh AlarmHelper each
 * time and calling its after-boot rescheduling.
 */
package com.renbetor.videoincommingcall.utils.alarmhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After boot, re-arms the stored active alarms.
 */
public class AlarmRebootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {
        new AlarmHelper(context).resetAlarmAfterBoot();
    }
}
