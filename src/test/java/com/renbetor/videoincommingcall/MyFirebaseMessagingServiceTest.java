/*
 * Feeds MyFirebaseMessagingService a notification-only message, a data message and then a new
 * token, checking that only the data message queues a MyWorker job and that the token is kept both
 * in preferences and on the application. WorkManager must be set up first through its manifest
 * provider, which Robolectric leaves to the test.
 */
package com.renbetor.videoincommingcall;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    // The system creates the manifest's providers at start; Robolectric leaves that to the test.
    @SuppressWarnings("unchecked")
    static void startManifestProvider(String authority) throws Exception {
        // Resolves the provider class by authority from the manifest, so the test uses whatever
        // initializer the manifest declares.
        ProviderInfo info = AppApplication.getInstance().getPackageManager().resolveContentProvider(authority, 0);
        Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name), authority);
    }

    static int queuedWorkers() throws Exception {
        // WorkManager tags each request with its worker's class name, so this counts MyWorker
        // jobs; get() blocks on the future.
        return WorkManager.getInstance(AppApplication.getInstance()).getWorkInfosByTag(MyWorker.class.getName()).get().size();
    }

    @Test
    public void dataMessageQueuesOneWorkerAndNewTokenIsKept() throws Exception {
        startManifestProvider("com.renbetor.videoincommingcall.workmanager-init");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        Bundle notificationOnly = new Bundle();
        notificationOnly.putString("from", "sender");
        notificationOnly.putString("gcm.notification.body", "Hello");
        // A bundle with only gcm.notification keys carries no data payload, so no work may be
        // queued.
        service.onMessageReceived(new RemoteMessage(notificationOnly));
        assertEquals(0, queuedWorkers());

        Bundle push = new Bundle();
        push.putString("from", "sender");
        // A key outside the notification namespace becomes message data, which is what makes this
        // message queue a worker.
        push.putString("station", "7");
        service.onMessageReceived(new RemoteMessage(push));
        assertEquals(1, queuedWorkers());

        service.onNewToken("token-1");
        assertEquals("token-1", PreferenceHelper.getUserFCMId(service));
        assertEquals("token-1", AppApplication.getInstance().getDeviceToken());
    }
}
