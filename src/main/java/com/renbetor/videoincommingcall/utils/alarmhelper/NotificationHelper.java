/*
 * Shows a notification for a fired alarm that opens the home screen with the alarm's id and text
 * attached. The alarm intent's extras are copied into a new intent, which is wrapped in a
 * PendingIntent and set as the notification's tap action. On Android O and later, the "10001"
 * channel is registered before posting. Each notification is posted under one fixed id.
 */
package com.renbetor.videoincommingcall.utils.alarmhelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;

public class NotificationHelper {
    /**
     * Supplies the resources, the notification service and the target of the tap intent.
     */
    public final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void createNotification(Intent alarm) {
        Intent intent = new Intent(context,HomeFragment.class);
        // When the alarm intent has no id extra, 0 is forwarded in its place.
        intent.putExtra(AlarmHelper.KEY_ALARM_ID, alarm.getIntExtra(AlarmHelper.KEY_ALARM_ID, 0));
        intent.putExtra(AlarmHelper.KEY_ALARM, alarm.getStringExtra(AlarmHelper.KEY_ALARM));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // This channel id has to match the channel registered in the O-and-later branch below, or
        // the notification is not shown on those versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10001");
        builder.setSmallIcon(R.mipmap.ic_launcher);

        int apiVersion = Build.VERSION.SDK_INT;

        // Newer Android versions require PendingIntents to declare mutability. The extras are
        // replaced, so a later alarm's notification does not open with an earlier alarm's ids.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(context.getResources().getString(R.string.alarm_notification_title))
                .setContentText(context.getResources().getString(R.string.alarm_notification_description))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher));

        // Notification channels exist only from API 26 (Android O). This runs on every call, but
        // re-registering an existing id leaves the user's changes to that channel in place.
        if (apiVersion >= Build.VERSION_CODES.O) {

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            builder.setChannelId("10001");
            notificationManager.createNotificationChannel(mChannel);
        }
        // The fixed id 11111 means a newer alarm's notification replaces any earlier one still on
        // screen.
        notificationManager.notify(11111, builder.build());
    }

}
