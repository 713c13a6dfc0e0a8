/*
 * Application base that stores a static instance and starts the Google Mobile Ads SDK with
 * AdsInitListener and ads muted. It creates the AppOpenManager 2.5 seconds later on the thread's
 * handler.
 */
package com.renbetor.videoincommingcall;

import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

public class Myapplication extends MultiDexApplication {
    public static Myapplication instance;
    public static AppOpenManager appOpenManager;
   public static String BANNER_AD_PUB_ID = "YOUR_BANNER_AD_UNIT_ID";
   public static String NATIVE_ADVANCE_AD_PUB_ID = "YOUR_NATIVE_ADVANCE_AD_UNIT_ID";
   public static String INTRESTITIAL_AD_PUB_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
   public static String APP_OPEN_AD_PUB_ID = "YOUR_APP_OPEN_AD_UNIT_ID";

    public Myapplication() {

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        MultiDex.install(this);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new AdsInitListener());

        // Mutes ad audio app-wide right after SDK initialization is requested.
        MobileAds.setAppMuted(true);


        // Initialize the app open ad.


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2500 ms after onCreate on the main looper's handler. appOpenManager stays
                // null until then.
                appOpenManager = new AppOpenManager(Myapplication.this);
            }
        }, 2500);

    }



    public static synchronized Myapplication getInstance() {
        return instance;
    }

}
