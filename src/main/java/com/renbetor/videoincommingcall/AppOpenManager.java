/*
 * Registers for every activity's lifecycle in the constructor and starts one app-open ad load
 * straight away. startedActivities counts activities that have started but not yet stopped. When
 * that count goes from 0 to 1, the held ad is shown over the current activity; if none is ready, a
 * load is requested instead. Dismissing the ad clears it and the showing flag, then loads the next
 * one, so at most one ad is held.
 */
package com.renbetor.videoincommingcall;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad and shows it when the app comes back to the foreground, that is when the
 * first of its activities starts again after all were stopped.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    public AppOpenAd appOpenAd;
    public Activity currentActivity;
    public boolean isShowingAd = false;
    /**
     * This count is the only test for returning to the foreground; it must stay in step with the
     * start and stop callbacks.
     */
    public int startedActivities = 0;
    public final Application application;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    public void fetchAd() {
        // Only a held ad prevents a new load; a load that is still running does not.
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.load(application, Myapplication.APP_OPEN_AD_PUB_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        appOpenAd = null;
                    }
                });
    }

    public void showAdIfAvailable() {
        // If any condition fails, the call becomes a load request, so an ad can be ready on the
        // next return to the foreground.
        if (isShowingAd || appOpenAd == null || currentActivity == null) {
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        // isShowingAd becomes true only when the ad actually appears, through
        // onAdShowedFullScreenContent.
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The post-increment compares the old count. For example, at count 0 an ad shows and the
        // count becomes 1. Moving from activity A to B starts B (1 to 2) before A stops (2 to 1),
        // so no ad shows inside the app.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only if it is still this activity, so a later show does not
        // target the destroyed one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
