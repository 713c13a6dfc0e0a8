/*
 * Load callback for an ad-manager interstitial. A loaded ad is kept in the static
 * AdHostActivity.rewardedInterstitialAd. A failed load sets that field to null, so an older ad
 * does not stay in place after a failed reload.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

/**
 * Keeps the secondary single-unit interstitial, which the splash screen prefers.
 */
public class RewardedLoadCallback extends AdManagerInterstitialAdLoadCallback {
    @Override
    public void onAdLoaded(AdManagerInterstitialAd ad) {
        AdHostActivity.rewardedInterstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        AdHostActivity.rewardedInterstitialAd = null;
    }
}
