package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the primary single-unit interstitial as the ad the splash screen shows.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    @Override
    public void onAdLoaded(InterstitialAd ad) {
        AdHostActivity.appOpenAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        AdHostActivity.appOpenAd = null;
    }
}
