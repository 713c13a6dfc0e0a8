/*
 * Two paths lead to MainActivity. Below API 23, openFeatureList runs after 4500 ms. From API 23
 * on, checkPermission collects any missing storage permissions and they are requested with code
 * 111; onRequestPermissionsResult then schedules openFeatureList after 4500 ms, or shows a toast
 * and finishes. When no permission is missing, SplashLaunchRunnable is posted with the same delay
 * instead. openFeatureList starts MainActivity, shows an inherited interstitial if one is loaded,
 * and finishes the splash.
 */
package com.renbetor.videoincommingcall;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.AdHostActivity;

import ads.SplashLaunchRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash screen. It reads the configured URLs, starts the mobile ads SDK, creates the
 * notification channel, checks storage permissions, and after 4.5 s moves on to
 * MainActivity.
 */
public class SplashScreenActivity extends AdHostActivity {

    public AppApplication radioApp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_splash_screen);


        radioApp = (AppApplication) getApplication();
        radioApp.getAdConfigUrl();
        radioApp.getAppDataImageUrl();


       // The listener ignores the status, so the launch timing does not depend on ad
       // initialisation finishing.
       OnInitializationCompleteListener initializationCompleteCallback = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationCompleteCallback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            // IMPORTANCE_LOW channels post without sound. Creating the channel again on each
            // launch with the same id does not change the importance the user has set.
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<String>();
                String message = "";

                if (!checkPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE))
                    message += "\nRead Storage";

                if (!checkPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    message += "\nWrite Storage";

                if (permissions.size() > 0) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
                } else {
                    new Handler().postDelayed(new SplashLaunchRunnable(SplashScreenActivity.this), 4500);
                }

            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    openFeatureList(SplashScreenActivity.this);
                }
            }, 4500);
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when the
     * permission is missing and no rationale should be shown, as on the first request or after the
     * user chose not to be asked again. The list, not the return value, decides whether a request
     * is made.
     */
    public final boolean checkPermission(List<String> permissions,String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SplashScreenActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                if (!shouldShowRequestPermissionRationale(permission)){
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int req, String[] permissions, int[] grantResults) {
        // Any other request code goes to the default handler.
        if (req != 111)
            super.onRequestPermissionsResult(req, permissions, grantResults);
        else {
            // All five entries start as granted, so only permissions
            // present in the result can fail the check. An empty result, from a cancelled request,
            // passes.
            Map<String, Integer> permissionMap = new HashMap<String, Integer>();

            // Initial
            permissionMap.put(Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            permissionMap.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            permissionMap.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);


            // grantResults lines up with permissions by index, so real results replace the granted
            // defaults. For example, a denied WRITE_EXTERNAL_STORAGE puts PERMISSION_DENIED (-1)
            // in the map and fails the check below.
            for (int i = 0; i < permissions.length; i++)
                permissionMap.put(permissions[i], grantResults[i]);

            if (permissionMap.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                    && permissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && permissionMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && permissionMap.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && permissionMap.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openFeatureList(SplashScreenActivity.this);
                    }
                }, 4500);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Shows the toast and finishes. The permissions are not requested again here.
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

        }
    }

    /**
     * MainActivity is started before any ad is shown.
     */
    public static void openFeatureList(SplashScreenActivity activity)
    {
        activity.startActivity(new Intent(activity, MainActivity.class));

        // add for popup ad
        InterstitialAd interstitialAd = rewardedInterstitialAd;
        // Uses rewardedInterstitialAd first and falls back to AdHostActivity.appOpenAd. Both are
        // typed InterstitialAd, and if neither is loaded no ad is shown.
        if (interstitialAd == null) {
            interstitialAd = AdHostActivity.appOpenAd;
        }
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        activity.finish();
    }



}
