package com.renbetor.videoincommingcall.utils.alarmhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive does nothing, so a broadcast here reschedules no alarms.
 */
public class AlarmRebootReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
