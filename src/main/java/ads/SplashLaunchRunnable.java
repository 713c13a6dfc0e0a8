package ads;

import com.renbetor.videoincommingcall.SplashScreenActivity;

/**
 * The splash screen's delayed step: opens the feature list.
 */
public class SplashLaunchRunnable implements Runnable {
    private final SplashScreenActivity activity;

    public SplashLaunchRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashScreenActivity.openFeatureList(activity);
    }
}
