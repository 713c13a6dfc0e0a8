package com.renbetor.videoincommingcall.utils.alarmhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Triggered by the exact alarm on API 29 and above. It posts a notification for the alarm the
 * intent names.
 */
public class AlarmNotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.createNotification(intent);
    }
}
