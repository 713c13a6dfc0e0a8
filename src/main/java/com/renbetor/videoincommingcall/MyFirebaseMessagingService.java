/*
 * Handles Firebase Cloud Messaging callbacks. A message with a data payload enqueues one MyWorker
 * run through WorkManager, a notification body is only logged, and a refreshed token is saved
 * through PreferenceHelper.
 */
package com.renbetor.videoincommingcall;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;

import java.util.Collections;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // A one-time request built with no constraints.
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
            // getInstance returns null if WorkManager was never initialised. The check below turns
            // that into an explicit IllegalStateException.
            WorkManagerImpl workManager = WorkManagerImpl.getInstance();
            if (workManager == null) {
                throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
            }
            List<OneTimeWorkRequest> requests = Collections.singletonList(work);
            if (requests.isEmpty()) {
                throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
            }
            // beginWith starts a chain with the single request and enqueue schedules it. The call
            // returns without waiting for the work to run.
            workManager.beginWith(requests).enqueue();

        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // The token is saved before sendRegistrationToServer is called.
        PreferenceHelper.setUserFCMId(this, token);

        sendRegistrationToServer();
    }

    public final void sendRegistrationToServer() {
    }
}
