package callbacks;

import com.renbetor.videoincommingcall.ui.activities.SplashActivity;

/**
 * Opens the home screen from the splash once its delay has passed (either permission branch).
 */
public class SplashLegacyPermissionRunnable implements Runnable {

    public final SplashActivity activity;

    public SplashLegacyPermissionRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashActivity.startHome(activity);
    }
}
