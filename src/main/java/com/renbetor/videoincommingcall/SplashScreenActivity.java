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
import android.widget.Toast;

import com.renbetor.videoincommingcall.radio.RadioFmMusicApp;

import ads.AdHostActivity;

import ads.SplashLaunchRunnable;

import f6.q_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m6.m3_2;
import m6.q2_2;
import m6.r2_2;
import m6.t2_2;
import m6.u2_2;
import m6.u_2;

import v7.bv;
import v7.dg0;
import v7.l60;
import v7.mw;
import v7.og0;

/**
 * Splash screen. It loads native-provided paths, starts the mobile ads SDK, creates the
 * notification channel, checks storage permissions, and after 4.5 s moves on to
 * FeatureListActivity.
 */
public class SplashScreenActivity extends AdHostActivity {

    public RadioFmMusicApp radioApp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);


        setContentView(R.layout.activity_splash_screen);


        radioApp = (RadioFmMusicApp) getApplication();
        radioApp.stringFromJNILinkPath();
        radioApp.stringFromJNIAppDataImagePath();


       l6.c initializationCompleteCallback = new l6.c() {
            @Override
            public void a(l6.b o) {
            }
        };

        // Initialize the Google Mobile Ads SDK.
        u2_2 settingManager = u2_2.b();
        boolean startInitialization = false;
        // Under the lock, only a caller that finds neither flag set takes the start path. While a
        // start is in progress, later callbacks are only queued.
        synchronized (settingManager.a_4) {
            if (settingManager.c) {
                settingManager.b.add(initializationCompleteCallback);
            } else if (!settingManager.d) {
                settingManager.c = true;
                settingManager.b.add(initializationCompleteCallback);
                startInitialization = true;
            } else {
                settingManager.a();
            }
        }
        if (startInitialization) {
            synchronized (settingManager.e) {
                try {
                    settingManager.e(this);
                    settingManager.f.E4(new t2_2(settingManager));
                    settingManager.f.o2(new l60());
                    // The request configuration is sent only when at least one of its two fields
                    // differs from -1.
                    if (settingManager.g.a != -1 || settingManager.g.b != -1) {
                        q_2 requestConfiguration = settingManager.g;
                        try {
                            settingManager.f.p3(new m3_2(requestConfiguration));
                        } catch (RemoteException e) {
                            og0.e("Unable to set request configuration parcel.", e);
                        }
                    }
                } catch (RemoteException e) {
                    og0.h("MobileAdsSettingManager initialization failed", e);
                }
                bv.c(this);
                // Picks the thread for the final initialization step. The last branch runs it on
                // this, the main, thread.
                if ((Boolean) mw.a.e() && (Boolean) u_2.d.c.a(bv.Y7)) {
                    og0.b("Initializing on bg thread");
                    dg0.a.execute(new q2_2(settingManager, this, initializationCompleteCallback));
                } else if ((Boolean) mw.b.e() && (Boolean) u_2.d.c.a(bv.Y7)) {
                    dg0.b.execute(new r2_2(settingManager, this, initializationCompleteCallback));
                } else {
                    og0.b("Initializing on calling thread");
                    settingManager.d(this);
                }
            }
        }

        // Channels exist from API 26. Creating one with an existing id does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<String>();
                String message = "";

                // Every ungranted permission is added to the list. The return value only affects
                // the message text.
                if (!checkPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE))
                    message += "\nRead Storage";

                if (!checkPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    message += "\nWrite Storage";

                if (permissions.size() > 0) {
                    // Request code 111 is matched in onRequestPermissionsResult.
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
                } else {
                    // When nothing is missing, SplashLaunchRunnable runs after the same 4.5 s
                    // delay instead of openFeatureList.
                    new Handler().postDelayed(new SplashLaunchRunnable(SplashScreenActivity.this), 4500);
                }

            }
        } else {
            // Below API 23, permissions are granted at install, so no request is made.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    openFeatureList(SplashScreenActivity.this);
                }
            }, 4500);
        }
    }

    public final boolean checkPermission(List<String> permission,String string) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SplashScreenActivity.this.checkSelfPermission(string) != PackageManager.PERMISSION_GRANTED) {
                permission.add(string);
                if (!shouldShowRequestPermissionRationale(string)){
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int req, String[] permissions, int[] grantResults) {
        if (req != 111)
            super.onRequestPermissionsResult(req, permissions, grantResults);
        else {
            // All five entries start as granted (0 is PERMISSION_GRANTED), so only permissions
            // present in the result can fail the check. An empty result, from a cancelled request,
            // passes.
            Map<String, Integer> permissionMap = new HashMap<String, Integer>();

            // Initial
            permissionMap.put(Manifest.permission.INTERNET, 0);
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
            permissionMap.put(Manifest.permission.READ_PHONE_STATE, 0);
            permissionMap.put(Manifest.permission.ACCESS_NETWORK_STATE, 0);


            for (int i = 0; i < permissions.length; i++)
                permissionMap.put(permissions[i], grantResults[i]);

            if (permissionMap.get(Manifest.permission.INTERNET) == 0
                    && permissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0
                    && permissionMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == 0
                    && permissionMap.get(Manifest.permission.READ_PHONE_STATE) == 0
                    && permissionMap.get(Manifest.permission.ACCESS_NETWORK_STATE) == 0) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openFeatureList(SplashScreenActivity.this);
                    }
                }, 4500);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Any denied permission ends the splash without opening the next screen.
                    Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

        }
    }

    public static void openFeatureList(SplashScreenActivity activity)
    {
        // The next screen starts before the full-screen ad. The rewarded interstitial is
        // preferred, then the app-open ad, and no ad is shown if neither is loaded.
        activity.startActivity(new Intent(activity, FeatureListActivity.class));

        // add for popup ad
        q6.a interstitialAd = rewardedInterstitialAd;
        if (interstitialAd == null) {
            interstitialAd = AdHostActivity.appOpenAd;
        }
        if (interstitialAd != null) {
            interstitialAd.c(activity);
        }
        activity.finish();
    }



}
