package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Once the secondary interstitial is dismissed or fails to show, it is dropped and the next slot
 * loads.
 */
public class RewardedContentCallback extends FullScreenContentCallback {
    private final Activity activity;

    public RewardedContentCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdHostActivity.mRewardedAd = null;
        AdHostActivity.loadNextInterstitial(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        onAdDismissedFullScreenContent();
    }
}
