package com.renbetor.videoincommingcall;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import j2.p_2;

import java.util.Collections;
import java.util.List;

import k2.g_2;
import k2.l_2;

import sa.n0_2;

/**
 * Handles push messages and token refreshes. A message with a data payload queues one MyWorker
 * job.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void g(n0_2 remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.n.getString("from"));

        // Check if message contains a data payload.
        if (remoteMessage.l().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.l());

            p_2 work = new p_2.a(MyWorker.class).a();
            l_2 workManager = l_2.b();
            // A missing WorkManager throws here and aborts handling of this message.
            if (workManager == null) {
                throw new IllegalStateException("WorkManager is not initialized properly.  The most likely cause is that you disabled WorkManagerInitializer in your manifest but forgot to call WorkManager#initialize in your Application#onCreate or a ContentProvider.");
            }
            List<p_2> requests = Collections.singletonList(work);
            // singletonList always holds one element, so this branch never runs.
            if (requests.isEmpty()) {
                throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
            }
            new g_2(workManager, requests).a();

        }

        if (remoteMessage.n() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.n().a);
        }
    }

    @Override
    public void i(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer();
    }

    public final void sendRegistrationToServer() {
    }
}
