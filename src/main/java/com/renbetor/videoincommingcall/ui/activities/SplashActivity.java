/*
 * Opening screen that resets the application singleton, makes sure its runtime permissions are
 * granted, and moves on after a five-second delay. Below Android 13 (TIRAMISU) it checks read and
 * write access to external storage; from 13 on it checks audio media reading and notification
 * posting. Missing permissions are requested together under a request code that depends on the
 * version branch. onRequestPermissionsResult then either schedules startHome after five seconds or
 * shows a toast and finishes. When everything is already granted, a SplashLegacyPermissionRunnable
 * is posted with the same delay instead.
 */
package com.renbetor.videoincommingcall.ui.activities;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.AdHostActivity;
import callbacks.SplashLegacyPermissionRunnable;

public class SplashActivity extends AdHostActivity {

    /**
     * Request codes that tell the two permission sets apart when the results come back.
     */
    private static final int PERMISSION_REQ_CODE_LOW_VERSION = 111;
    private static final int PERMISSION_REQ_CODE_HIGH_VERSION = 112;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton is reset first, each time this activity is created.
        AppApplication.getInstance().reset();
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            List<String> failedPermissionToRequest = new ArrayList<>();
            ArrayList<String> permissionsToRequest = new ArrayList<>();
            // Each missing permission is added to permissionsToRequest; the boolean result only
            // decides whether its name goes into failedPermissionToRequest.
            if (!checkAndCollectPermission(READ_EXTERNAL_STORAGE, permissionsToRequest)) {
                failedPermissionToRequest.add("READ_EXTERNAL_STORAGE");
            }
            if (!checkAndCollectPermission(WRITE_EXTERNAL_STORAGE, permissionsToRequest)) {
                failedPermissionToRequest.add("WRITE_EXTERNAL_STORAGE");
            }
            // A non-empty list means at least one permission is missing; the answer comes back
            // through onRequestPermissionsResult with code 111, or 112 in the other branch.
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQ_CODE_LOW_VERSION);
            } else new Handler().postDelayed(new SplashLegacyPermissionRunnable(this), 5000);
        } else {
            List<String> failedPermissionToRequest = new ArrayList<>();
            ArrayList<String> permissionsToRequest = new ArrayList<>();
            if (!checkAndCollectPermission(READ_MEDIA_AUDIO, permissionsToRequest)) {
                failedPermissionToRequest.add("READ_MEDIA_AUDIO");
            }
            if (!checkAndCollectPermission(POST_NOTIFICATIONS, permissionsToRequest)) {
                failedPermissionToRequest.add("POST_NOTIFICATIONS");
            }
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQ_CODE_HIGH_VERSION);
            } else
                new Handler().postDelayed(new SplashLegacyPermissionRunnable(this), 5000);
        }
    }

    /**
     * Adds the permission to the list when it is not granted yet.
     *
     * @param permission           permission to check
     * @param permissionsToRequest list that collects the permissions still to request
     * @return true if the permission is granted or a rationale should be shown
     */
    public final boolean checkAndCollectPermission(String permission, ArrayList<String> permissionsToRequest) {
        if (checkSelfPermission(permission) != PERMISSION_GRANTED) {
            permissionsToRequest.add(permission);
            // A missing permission stays in the list whatever this returns; the return value only
            // reports whether Android advises showing a rationale.
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQ_CODE_LOW_VERSION) {
            HashMap<String, Integer> perms = new HashMap<>();

            // Each key is seeded with PERMISSION_GRANTED, so a permission missing from the result
            // arrays counts as granted.
            perms.put(READ_EXTERNAL_STORAGE, PERMISSION_GRANTED);
            perms.put(WRITE_EXTERNAL_STORAGE, PERMISSION_GRANTED);

            // permissions and grantResults are parallel arrays, and each result overwrites the
            // seeded value for its permission.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            // Both must be granted. For example, read granted and write denied leads to the toast
            // and finish.
            if (perms.get(READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED
                    && perms.get(WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
                // The no-argument Handler posts to the calling thread's Looper, here the main
                // thread, and the lambda keeps the activity referenced for the five seconds.
                new Handler().postDelayed(() -> startHome(this), 5000);
            } else {
                Toast.makeText(getApplicationContext(),
                        "My App cannot run without Storage Permissions.\n" +
                                "Relaunch My App or allow permissions in Applications Settings",
                        Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        } else if (requestCode == PERMISSION_REQ_CODE_HIGH_VERSION) {
            HashMap<String, Integer> perms = new HashMap<>();
            perms.put(READ_MEDIA_AUDIO, PERMISSION_GRANTED);
            perms.put(POST_NOTIFICATIONS, PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            if (perms.get(READ_MEDIA_AUDIO) == PERMISSION_GRANTED
                    && perms.get(POST_NOTIFICATIONS) == PERMISSION_GRANTED) {
                new Handler().postDelayed(() -> startHome(this), 5000);
            } else {
                Toast.makeText(getApplicationContext(),
                        "My App cannot run without Storage Permissions.\n" +
                                "Relaunch My App or allow permissions in Applications Settings",
                        Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        } else {
            // Any other request code is handed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts the next screen with an explicit intent for HomeFragment.class, then finishes the
     * splash so that Back does not return to it.
     */
    public static void startHome(SplashActivity activity) {
        Intent intent = new Intent(activity, HomeFragment.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
