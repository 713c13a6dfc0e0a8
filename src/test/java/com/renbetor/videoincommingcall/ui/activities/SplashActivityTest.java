/*
 * Launches the splash screen with no permissions granted and calls its onRequestPermissionsResult
 * directly with chosen grant results. launchAsking builds the activity, checks that it asked for
 * media audio and notifications in one request, and stores the activity in the splash field for
 * the test to use. Granting both must open the home screen only after a delay of about five
 * seconds; denying one must toast and finish without opening anything.
 */
package com.renbetor.videoincommingcall.ui.activities;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash screen's permission branches (API 33 on: media audio and notifications). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launchAsking, so each test calls that first.
     */
    SplashActivity splash;

    /** Launches the splash with nothing granted; it must ask for both permissions. */
    ShadowActivity.PermissionsRequest launchAsking() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_MEDIA_AUDIO, POST_NOTIFICATIONS}, request.requestedPermissions);
        // the system's permission dialog
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        return request;
    }

    @Test
    public void asksForMediaAndNotificationsAndOpensHomeOnceGranted() {
        ShadowActivity.PermissionsRequest request = launchAsking();

        // The shadow application is granted both as well, so permission checks agree with the
        // result array passed in.
        shadowOf(app).grantPermissions(READ_MEDIA_AUDIO, POST_NOTIFICATIONS);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // At 4.9 s nothing has started; 0.2 s more starts the home screen, so the delay lies
        // between 4.9 and 5.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The started component is HomeFragment, which the splash launches as an activity, and the
        // splash finishes itself.
        assertEquals(HomeFragment.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDeniedPermissionShowsTheToastAndFinishes() {
        ShadowActivity.PermissionsRequest request = launchAsking();

        // Granting one permission and denying the other is enough to fail.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        // Six seconds is past the five-second delay of the granted path, so the missing home
        // launch below is meaningful.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // Only the start of the toast is matched.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
