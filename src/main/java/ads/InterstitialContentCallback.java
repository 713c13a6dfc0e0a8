package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Once the primary interstitial is dismissed or fails to show, it is dropped and the next slot
 * loads.
 */
public class InterstitialContentCallback extends FullScreenContentCallback {
    private final Activity activity;

    public InterstitialContentCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdHostActivity.mInterstitialAd = null;
        AdHostActivity.loadNextInterstitial(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        onAdDismissedFullScreenContent();
    }
}
