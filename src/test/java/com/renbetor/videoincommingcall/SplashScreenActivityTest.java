/*
 * Covers SplashScreenActivity's start: with storage granted it creates the default notification
 * channel and opens MainActivity after the splash delay; with storage denied it shows a toast,
 * finishes and never opens MainActivity. Time is moved with the main looper's idleFor, so the
 * delay is checked on both sides of its end.
 */
package com.renbetor.videoincommingcall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * Both storage permissions, in the order their grant results are passed to
     * onRequestPermissionsResult.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void withStorageGrantedItOpensTheFeatureListAfterFourAndAHalfSeconds() {
        shadowOf(AppApplication.getInstance()).grantPermissions(STORAGE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertNotNull(splash.getSystemService(NotificationManager.class)
                .getNotificationChannel(splash.getString(R.string.default_notification_channel_id)));

        // Nothing starts at 4400 ms and MainActivity starts by 4500 ms, so the delay ends between
        // the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedStorageShowsTheToastAndFinishes() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The result below is sent with this same request code so the splash handles it.
        assertEquals(111, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog

        // One denied result out of two is enough for the splash to refuse.
        splash.onRequestPermissionsResult(111, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions"));
        assertTrue(splash.isFinishing());
        // Five seconds, past the splash delay, proves the finished splash does not still open
        // MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
