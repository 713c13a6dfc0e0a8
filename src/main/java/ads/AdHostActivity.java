/*
 * Serves ads into callers' containers and activities from shared static state. That state is a
 * remote AdConfig fetched in onResume, unit-id lists that loadAdConfig fills from it, and
 * per-format cursors. A priority string from the config is read two characters apart by separate
 * slot cursors for interstitial, native and banner. Each character picks a source for that slot:
 * '0' primary, '2' secondary, '3' the myint screen for interstitials only, and '1' nothing. Within
 * a slot, load methods walk a unit-id list and try the next id on each failure; when the list runs
 * out, a showtoNext or loadNext method moves the slot cursor and tries again. Past the last slot,
 * natives and banners fall back to a card built from config data entries, or to an image banner
 * from bundled drawables that links to qrkaUrl.
 */
package ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.MyIntAdActivity;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.AdApi;
import api.AdConfig;
import api.AdItem;
import api.ServiceGenerator;

public class AdHostActivity extends AppCompatActivity {
    /**
     * Remote ad configuration. onResume requests it only while it is null. Each read of it in this
     * class sits inside a try, so while it is null those methods drop into their catch and do
     * nothing or fall back.
     */
    public static AdConfig config = null;
    /**
     * Set in onCreate. onResume and loadAdConfig take the config URL from it.
     */
    public static AppApplication app;
    // Ad Array
    public static List<AdItem> data = new ArrayList<>();
    // Ad serving values
    public static AdConfig intConfig = null;
    public static InterstitialAd appOpenAd = null;
    /**
     * Call counter for interstitial pacing. showInterstitial shows an ad only when count is a
     * multiple of the adsrates value, then sets count one past its starting value. Image-banner
     * clicks bump it through advanceCount.
     */
    public static int count = 0;
    /**
     * Seven bundled drawables for the small image banner. onCreate refills the list, and
     * showQrkaSmallAd shuffles it in place and shows the first element.
     */
    public static ArrayList<Integer> screenshots = new ArrayList<>();
    /**
     * Four drawables for the large image banner, used the same way by showQrkaLargeAd.
     */
    public static ArrayList<Integer> screenshotsbanner = new ArrayList<>();
    // Ads objects
    public static InterstitialAd mInterstitialAd = null;
    /**
     * Set by loadSecondaryRewardedInterstitial when a load succeeds and cleared when one fails.
     * showInterstitial shows it for priority character '2' and moves to the next slot while it is
     * null.
     */
    public static AdManagerInterstitialAd mRewardedAd = null;
    public static AdManagerInterstitialAd rewardedInterstitialAd = null;
    // Primary Ads Arraylists
    public static String primaryinterstitial = "";
    /**
     * Unit ids per format from config group 0, appended by loadAdConfig in config order. The load
     * methods try them from the front, indexed by inttoshow, nativetoshow or bannertoshow.
     */
    public static ArrayList<String> primaryinterstitiallist = new ArrayList<>();
    public static ArrayList<String> primarynativelist = new ArrayList<>();
    public static ArrayList<String> primaryrewardedlist = new ArrayList<>();
    public static ArrayList<String> primaryopenlist = new ArrayList<>();
    public static ArrayList<String> primarybannerlist = new ArrayList<>();
    // Secondary Ads Arraylists
    public static String secondaryinterstitial = "";
    /**
     * Same lists for config group 2. secondarynativelist feeds both large natives and the small
     * natives that fill banner slots.
     */
    public static ArrayList<String> secondaryinterstitiallist = new ArrayList<>();
    public static ArrayList<String> secondarynativelist = new ArrayList<>();
    public static ArrayList<String> secondaryrewardedlist = new ArrayList<>();
    public static ArrayList<String> secondaryopenlist = new ArrayList<>();
    public static ArrayList<String> secondarybannerlist = new ArrayList<>();
    /**
     * Value of the myint key from config group 3. showMyIntAd opens its screen only when this
     * equals yes, ignoring case.
     */
    public static String myintstate = "";
    /**
     * Value of the qrka key from group 3. Both image banners appear only when it is longer than
     * five characters, and a click opens it.
     */
    public static String qrkaUrl = "";
    /**
     * Slot cursors into the priority text for interstitial, native and banner. Each advances by
     * two, so only even positions are read, and each resets to 0 once it passes the text's length.
     */
    public static int interstitialint = 0;
    public static int nativeint = 0;
    public static int bannerint = 0;
    /**
     * Index into the current slot's unit-id list for interstitial, native and banner loads. A
     * failure advances it; a success or an exhausted list resets it to 0. Small natives share
     * bannertoshow with banners.
     */
    public static int inttoshow = 0;
    public static int nativetoshow = 0;
    public static int bannertoshow = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AppApplication) getApplication();
        // Both lists are static and outlive the activity, so they are cleared before filling.
        // Without the clear, each new instance would append duplicate drawables and weight the
        // shuffle toward them.
        screenshotsbanner.clear();
        screenshotsbanner.add(R.drawable.qrkabtn1);
        screenshotsbanner.add(R.drawable.qrkabtn2);
        screenshotsbanner.add(R.drawable.qrkabtn3);
        screenshotsbanner.add(R.drawable.qrkabtn4);
        screenshots.clear();
        screenshots.add(R.drawable.qrkabnr1);
        screenshots.add(R.drawable.qrkabnr2);
        screenshots.add(R.drawable.qrkabnr3);
        screenshots.add(R.drawable.qrkabnr4);
        screenshots.add(R.drawable.qrkabnr5);
        screenshots.add(R.drawable.qrkabnr6);
        screenshots.add(R.drawable.qrkabnr7);
    }

    /**
     * Waterfall over secondaryinterstitiallist starting at inttoshow. Each failed load clears
     * mRewardedAd, moves inttoshow on and retries from the failure callback, so units are tried
     * one at a time. With three ids that all fail, loads run with inttoshow 0, 1 and 2; then 3
     * fails the size check, resets inttoshow to 0 and hands over to loadNextInterstitial. A
     * success only stores the ad; showing it is left to showInterstitial.
     */
    public static void loadSecondaryRewardedInterstitial(final Activity mactivity) {
        if (inttoshow < secondaryinterstitiallist.size()){
            String adUnitId = secondaryinterstitiallist.get(inttoshow);
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            AdManagerInterstitialAd.load(mactivity, adUnitId , adRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AdManagerInterstitialAd rewardedAd) {
                            // The mRewardedAd reference will be null until
                            // an ad is loaded.
                            mRewardedAd = rewardedAd;
                            // The content callback is built with the activity that started this
                            // load, not the one that later calls show.
                            mRewardedAd.setFullScreenContentCallback(new RewardedContentCallback(mactivity));
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mRewardedAd = null;
                            inttoshow = inttoshow +1 ;
                            loadSecondaryRewardedInterstitial(mactivity);
                        }
                    });
        } else {
            // Reset before moving on, so the next slot's list starts at its first unit.
            inttoshow = 0;
            loadNextInterstitial(mactivity);
        }

    }

    /**
     * Loads a large native from secondarynativelist at nativetoshow and, on success, replaces the
     * container's content with it. On failure it retries the next unit until the list runs out,
     * then calls showtoNextNative to move nativeint to the next slot. The container keeps its old
     * content until a load succeeds.
     */
    public static void loadSecondaryNativeLarge(final Context context, final LinearLayout frameLayout) {
        if (nativetoshow < secondarynativelist.size()){
            String adId = secondarynativelist.get(nativetoshow);
            AdLoader.Builder builder = new AdLoader.Builder(context, adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNative) {
                    // Inflated without a parent, so the view takes no LayoutParams from the
                    // container. It is added to the container only after every asset is bound.
                    NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_native, null);
                    // Each asset view is registered with the NativeAdView before setNativeAd, so
                    // the SDK knows which views show which assets. The ids come from
                    // R.layout.ad_native.
                    adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setPriceView(adView.findViewById(R.id.ad_price));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setStoreView(adView.findViewById(R.id.ad_store));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    ((TextView) adView.getHeadlineView()).setText(unifiedNative.getHeadline());
                    adView.getMediaView().setMediaContent(unifiedNative.getMediaContent());
                    // Optional assets: a missing body, call to action, price, store, rating or
                    // advertiser makes its view INVISIBLE, so the layout keeps the space. A
                    // missing icon is GONE and collapses.
                    if (unifiedNative.getBody() == null) {
                        adView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(unifiedNative.getBody());
                    }
                    if (unifiedNative.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(unifiedNative.getCallToAction());
                    }
                    if (unifiedNative.getIcon() == null) {
                        adView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNative.getIcon().getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNative.getPrice() == null) {
                        adView.getPriceView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getPriceView()).setText(unifiedNative.getPrice());
                    }
                    if (unifiedNative.getStore() == null) {
                        adView.getStoreView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getStoreView()).setText(unifiedNative.getStore());
                    }
                    if (unifiedNative.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(unifiedNative.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNative.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(unifiedNative.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    // setNativeAd runs only after all views are filled and registered; the
                    // finished view then replaces whatever the container held.
                    adView.setNativeAd(unifiedNative);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    Log.e("Adx","The ad native show.");
                    // A shown ad ends this slot's waterfall, so the next native request starts
                    // again at the first unit.
                    nativetoshow = 0;
                    try {
                        // Advances to the next slot after a show, wrapping to 0 after the last
                        // slot. With a priority text of length 5 and nativeint 4, 5 equals 4 + 1,
                        // so nativeint becomes -2 and then 0. With nativeint 0 it simply becomes
                        // 2. If config is null, the catch skips the wrap check and the +2 still
                        // runs.
                        if (config.getAds_priority_text().length() == (nativeint+1)){
                            nativeint = -2;
                        }
                    } catch (Exception e){
                    }
                    nativeint = nativeint + 2;
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.e("Adx","The ad native failed.");
                    // Step to the next unit id and retry the same list; only an exhausted list
                    // moves the slot.
                    nativetoshow = nativetoshow+1 ;
                    loadSecondaryNativeLarge(context, frameLayout);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            nativetoshow = 0;
            showtoNextNative(context, frameLayout);
        }


    }

    /**
     * Small-native loader for banner slots. It walks secondarynativelist with bannertoshow and
     * advances bannerint, so banners and small natives share one pair of cursors. An exhausted
     * list resets bannertoshow and calls showtoNextBanner.
     */
    public static void loadSecondaryNativeSmall(final Context context, final LinearLayout frameLayout) {
        if (bannertoshow < secondarynativelist.size()){
            String adId = secondarynativelist.get(bannertoshow);
            final AdLoader.Builder builder = new AdLoader.Builder(context, adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNative) {
                    // R.layout.ad_native_small has no media, price or store views, so only six
                    // assets are registered here.
                    @SuppressLint({"InflateParams", "LocalSuppress"}) NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_native_small, null);
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    ((TextView) adView.getHeadlineView()).setText(unifiedNative.getHeadline());
                    if (unifiedNative.getBody() == null) {
                        adView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(unifiedNative.getBody());
                    }
                    if (unifiedNative.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(unifiedNative.getCallToAction());
                    }
                    if (unifiedNative.getIcon() == null) {
                        adView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNative.getIcon().getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNative.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(unifiedNative.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNative.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(unifiedNative.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    adView.setNativeAd(unifiedNative);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    bannertoshow = 0;
                    try {
                        // Same wrap rule as the large native, applied to bannerint, with
                        // addBannerInt(2) doing the step.
                        if (config.getAds_priority_text().length() == (bannerint+1)){
                            bannerint = -2;
                        }
                    } catch (Exception e){
                    }
                    addBannerInt(2);
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // nextBannerToShow returns the old index, which is ignored here; only the
                    // increment matters before the retry.
                    nextBannerToShow();
                    loadSecondaryNativeSmall(context, frameLayout);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            bannertoshow = 0;
            showtoNextBanner(context, frameLayout);
        }
    }

    /**
     * Banner load from secondarybannerlist, with a fresh view per unit. The view joins the
     * container only inside onAdLoaded(), so until that runs the previous content stays in place.
     */
    public static void loadSecondaryBanner(final Context context, final LinearLayout frameLayout) {
        if (bannertoshow < secondarybannerlist.size()){
            // A new AdView for each attempt, since an AdView takes its unit id only once. A view
            // whose load fails is simply dropped and never enters the container.
            final AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(secondarybannerlist.get(bannertoshow));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    frameLayout.removeAllViews();
                    frameLayout.addView(mAdView);
                    bannertoshow = 0;
                    try {
                        // Wrap check for the banner slot: with a text of length 3 and bannerint 2,
                        // the condition holds, bannerint becomes -2, and addBannerInt(2) returns
                        // it to 0.
                        if (config.getAds_priority_text().length() == (bannerint+1)){
                            bannerint = -2;
                        }
                    } catch (Exception e){
                    }
                    addBannerInt(2);
                }
                // Click, close and open need no handling; only load and failure move the cursors.
                @Override
                public void onAdClicked() {
                }
                @Override
                public void onAdClosed() {
                }
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    nextBannerToShow();
                    loadSecondaryBanner(context, frameLayout);
                }
                @Override
                public void onAdOpened() {
                }
            });
        } else {
            bannertoshow = 0;
            showtoNextBanner(context, frameLayout);
        }
    }

    /**
     * Primary-network twin of loadSecondaryBanner over primarybannerlist. It uses a fresh AdView
     * per unit id and adds it only once it loads. Failures step bannertoshow, and an exhausted
     * list hands over to showtoNextBanner.
     */
    public static void loadPrimaryBanner(final Context context, final LinearLayout frameLayout) {
        if (bannertoshow < primarybannerlist.size()){
            final AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(primarybannerlist.get(bannertoshow));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    frameLayout.removeAllViews();
                    frameLayout.addView(mAdView);
                    bannertoshow = 0;
                    try {
                        if (config.getAds_priority_text().length() == (bannerint+1)){
                            bannerint = -2;
                        }
                    } catch (Exception e){
                    }
                    addBannerInt(2);
                }
                @Override
                public void onAdClosed() {
                }
                @Override
                public void onAdClicked() {
                }
                @Override
                public void onAdOpened() {
                }
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // The failed AdView stays unattached, and the recursive call builds the next
                    // one. An empty list never gets here, because showBannerAd checks the size
                    // first and this method's own size check sends it to the else branch.
                    nextBannerToShow();
                    loadPrimaryBanner(context, frameLayout);
                }
            });
        } else {
            bannertoshow = 0;
            showtoNextBanner(context, frameLayout);
        }
    }

    /**
     * Primary interstitial waterfall over primaryinterstitiallist. The first unit that loads is
     * kept in mInterstitialAd, with a content callback bound to mactivity. Each failure clears it
     * and tries the next unit, and running out resets inttoshow and calls loadNextInterstitial. It
     * only preloads; showInterstitial decides when to show.
     */
    public static void loadPrimaryInterstitial(final Activity mactivity) {
        if (inttoshow < primaryinterstitiallist.size()){
            String adUnitId = primaryinterstitiallist.get(inttoshow);
            InterstitialAd.load(mactivity,adUnitId, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            Log.e("Ad","onAdLoaded");
                            mInterstitialAd = interstitialAd;
                            interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(mactivity));
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.e("Ad",loadAdError.getMessage());
                            mInterstitialAd = null;
                            inttoshow = inttoshow + 1;
                            loadPrimaryInterstitial(mactivity);
                        }
                    });
        } else {
            inttoshow = 0;
            loadNextInterstitial(mactivity);
        }

    }

    /**
     * Same flow as loadSecondaryNativeLarge, over primarynativelist. The two share nativetoshow
     * and nativeint, so loads running at once for two containers move the same counters.
     */
    public static void loadPrimaryNativeLarge(final Context context, final LinearLayout frameLayout) {
        if (nativetoshow < primarynativelist.size()){
            String adId = primarynativelist.get(nativetoshow);
            AdLoader.Builder builder = new AdLoader.Builder(context, adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNative) {
                    // Binds the same R.layout.ad_native views as the secondary large native, so a
                    // change to that layout affects both.
                    NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_native, null);
                    adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setPriceView(adView.findViewById(R.id.ad_price));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setStoreView(adView.findViewById(R.id.ad_store));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    ((TextView) adView.getHeadlineView()).setText(unifiedNative.getHeadline());
                    adView.getMediaView().setMediaContent(unifiedNative.getMediaContent());
                    if (unifiedNative.getBody() == null) {
                        adView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(unifiedNative.getBody());
                    }
                    if (unifiedNative.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(unifiedNative.getCallToAction());
                    }
                    if (unifiedNative.getIcon() == null) {
                        adView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNative.getIcon().getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNative.getPrice() == null) {
                        adView.getPriceView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getPriceView()).setText(unifiedNative.getPrice());
                    }
                    if (unifiedNative.getStore() == null) {
                        adView.getStoreView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getStoreView()).setText(unifiedNative.getStore());
                    }
                    if (unifiedNative.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(unifiedNative.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNative.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(unifiedNative.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    adView.setNativeAd(unifiedNative);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    Log.e("Ad","The ad native show.");
                    // Success resets the unit index and, below, steps nativeint with the same wrap
                    // rule as the secondary version.
                    nativetoshow = 0;
                    try {
                        if (config.getAds_priority_text().length() == (nativeint+1)){
                            nativeint = -2;
                        }
                    } catch (Exception e){
                    }
                    nativeint = nativeint + 2;
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.e("Ad","The ad native failed.");
                    nativetoshow = nativetoshow+1 ;
                    loadPrimaryNativeLarge(context, frameLayout);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            nativetoshow = 0;
            showtoNextNative(context, frameLayout);
        }
    }

    /**
     * Primary small native for banner slots. It shares bannertoshow and bannerint with the banner
     * loaders and falls back to showtoNextBanner once primarynativelist is exhausted.
     */
    public static void loadPrimaryNativeSmall(final Context context, final LinearLayout frameLayout) {
        if (bannertoshow < primarynativelist.size()){
            String adId = primarynativelist.get(bannertoshow);
            final AdLoader.Builder builder = new AdLoader.Builder(context, adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNative) {
                    @SuppressLint({"InflateParams", "LocalSuppress"}) NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_native_small, null);
                    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                    adView.setBodyView(adView.findViewById(R.id.ad_body));
                    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
                    ((TextView) adView.getHeadlineView()).setText(unifiedNative.getHeadline());
                    if (unifiedNative.getBody() == null) {
                        adView.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getBodyView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getBodyView()).setText(unifiedNative.getBody());
                    }
                    if (unifiedNative.getCallToAction() == null) {
                        adView.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getCallToActionView().setVisibility(View.VISIBLE);
                        ((Button) adView.getCallToActionView()).setText(unifiedNative.getCallToAction());
                    }
                    if (unifiedNative.getIcon() == null) {
                        adView.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(unifiedNative.getIcon().getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNative.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        ((RatingBar) adView.getStarRatingView()).setRating(unifiedNative.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }
                    if (unifiedNative.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(unifiedNative.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    adView.setNativeAd(unifiedNative);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                    bannertoshow = 0;
                    try {
                        if (config.getAds_priority_text().length() == (bannerint+1)){
                            bannerint = -2;
                        }
                    } catch (Exception e){
                    }
                    addBannerInt(2);
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    nextBannerToShow();
                    loadPrimaryNativeSmall(context, frameLayout);
                }
            });
            builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
            builder.build().loadAd(new AdRequest.Builder().build());
        } else {
            bannertoshow = 0;
            showtoNextBanner(context, frameLayout);
        }
    }

    /**
     * Post-increment: the method returns the index that just failed and leaves bannertoshow one
     * higher, so 1 returns 1 and becomes 2.
     */
    public static int nextBannerToShow(){
        return bannertoshow++;
    }

    /**
     * Adds step to bannerint and returns the new value; callers use it only for the side effect.
     */
    public static int addBannerInt(int step){
        return bannerint += step;
    }

    // Moves to the next interstitial slot; wraps around without loading when past the end
    public static void loadNextInterstitial(Activity activity){
        // With a text of length 5 and interstitialint 4, the step gives 6, which is past 5, so the
        // cursor returns to 0. From 2 it becomes 4, and that slot's ad is preloaded through
        // showPrimaryInterstitial. A null config leaves the cursor advanced but loads nothing.
        interstitialint = interstitialint + 2;
        try {
            if (config.getAds_priority_text().length() < interstitialint){
                interstitialint = 0;
            } else {
                showPrimaryInterstitial(activity);
            }
        } catch (Exception e){
        }
    }

    /**
     * Moves the banner slot on after an unfilled or empty slot. Within range it reruns
     * showBannerAd for the new slot. Past the end it resets bannerint and shows the small
     * config-data card, which itself falls back to the image banner. Because showBannerAd can call
     * back here, the chain ends at a slot that loads, a slot that shows nothing, or the wrap.
     */
    public static void showtoNextBanner(Context context, LinearLayout frameLayout){
        bannerint = bannerint + 2;
        try {
            if (config.getAds_priority_text().length() < bannerint){
                bannerint = 0;
                showDevAppsNativeSmall(context, frameLayout);
            } else {
                showBannerAd(context, frameLayout);
            }
        } catch (Exception e){
        }
    }

    /**
     * Native counterpart of showtoNextBanner. nativeint steps by two; within range showNativeAd
     * handles the new slot, and past the end the cursor wraps to 0 and the large config-data card
     * is shown.
     */
    public static void showtoNextNative(Context context, LinearLayout frameLayout){
        nativeint = nativeint + 2;
        try {
            if (config.getAds_priority_text().length() < nativeint){
                nativeint = 0;
                showDevAppsNativeLarge(context, frameLayout);
            } else {
                showNativeAd(context, frameLayout);
            }
        } catch (Exception e){
        }
    }

    /**
     * Used when the current slot cannot show. Within range it tries showInterstitial at the new
     * slot, which may find an ad already loaded there. Past the end it resets to 0 and preloads
     * slot 0 rather than showing anything.
     */
    public static void showtoNextInterstitial(Activity activity){
        interstitialint = interstitialint + 2;
        try {
            if (config.getAds_priority_text().length() < interstitialint){
                interstitialint = 0;
                showPrimaryInterstitial(activity);
            } else {
                // The nested showInterstitial sees the same count, because the outer call has not
                // updated it yet, so it passes the rate check just as the outer one did.
                showInterstitial(activity);
            }
        } catch (Exception e){
        }
    }

    // Counts a click unless the counter already sits on an ad rate boundary
    public static void advanceCount(){
        // With adsrates 3, a count of 1 becomes 2 and 2 becomes 3, but 3 stays. Clicks can
        // therefore make the next interstitial due but never step past it. A rate of 0 or a
        // non-number throws inside the try and leaves count unchanged.
        try {
            if (config != null && count % Integer.parseInt(config.getAdsrates()) != 0){
                count = count + 1;
            }
        } catch (Exception e){
        }
    }

    /**
     * Each priority helper compares one character. An index at or past the end of the text throws
     * StringIndexOutOfBoundsException, which the calling method's try absorbs.
     */
    public static boolean isPriorityTwo(String myText, int index){
        return ( myText.charAt(index) == '2');
    }

    public static boolean isPriorityZero(String myText, int index){
        return (myText.charAt(index) == '0');
    }

    public static boolean isPriorityOne(String myText, int index){
        return (myText.charAt(index) == '1');
    }

    public static boolean isPriorityThree(String myText, int index){
        return (myText.charAt(index) == '3');
    }

    /**
     * Shows a preloaded interstitial for the current slot. It needs the device online, ads on,
     * ads_priority "0" or "1", and count on a multiple of adsrates. With adsrates 3 and count
     * starting at 0, the calls with count 0 and 3 attempt a show, and the two between only advance
     * the counter. Both priority branches run the same steps, and a slot with no ready ad moves to
     * the next slot through showtoNextInterstitial.
     */
    public static void showInterstitial(Activity activity){
        // Captured before any nested call, so count ends as this call's starting value plus one,
        // whatever the nesting did.
        int calls = count;
        if (NetworkAPIHandler.isNetworkAvailable(activity)){
            try {
                if (config.getAdsstatus()){
                    if (config.getAds_priority().equals("0")){
                        // Integer.parseInt runs on every call. A non-numeric or zero adsrates
                        // throws, the catch swallows it, and no interstitial shows while adsrates
                        // stays that way.
                        if (count % Integer.parseInt(config.getAdsrates()) == 0) {
                            if (isPriorityZero(config.getAds_priority_text(), interstitialint)){
                                // Show primary interstitial
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(activity);
                                } else {
                                    Log.e("Ad","The interstitial ad wasn't ready yet.");
                                    showtoNextInterstitial(activity);
                                }
                            } else if (isPriorityOne(config.getAds_priority_text(), interstitialint)){
                                // No ad for this priority
                            } else if (isPriorityTwo(config.getAds_priority_text(), interstitialint)){
                                // Show secondary rewarded interstitial
                                if (mRewardedAd != null) {
                                    mRewardedAd.show(activity);
                                } else {
                                    // The rewarded ad wasn't ready yet.
                                    showtoNextInterstitial(activity);
                                }
                            } else if (isPriorityThree(config.getAds_priority_text(), interstitialint)){
                                // Show MyInt
                                showMyIntAd(activity);
                            } else {
                                // Any character other than 0 to 3 moves on to the next slot.
                                showtoNextInterstitial(activity);
                            }
                        }
                    } else if (config.getAds_priority().equals("1")) {
                        // Same steps as the "0" branch, one for one.
                        if (count % Integer.parseInt(config.getAdsrates()) == 0) {
                            if (isPriorityZero(config.getAds_priority_text(), interstitialint)){
                                // Show primary interstitial
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(activity);
                                } else {
                                    Log.e("Ad","The interstitial ad wasn't ready yet.");
                                    showtoNextInterstitial(activity);
                                }
                            } else if (isPriorityOne(config.getAds_priority_text(), interstitialint)){
                                // No ad for this priority
                            } else if (isPriorityTwo(config.getAds_priority_text(), interstitialint)){
                                // Show secondary rewarded interstitial
                                if (mRewardedAd != null) {
                                    mRewardedAd.show(activity);
                                } else {
                                    // The rewarded ad wasn't ready yet.
                                    showtoNextInterstitial(activity);
                                }
                            } else if (isPriorityThree(config.getAds_priority_text(), interstitialint)){
                                // Show MyInt
                                showMyIntAd(activity);
                            } else {
                                showtoNextInterstitial(activity);
                            }
                        }
                    } else {
                        // Any other ads_priority value leaves count unchanged, so pacing stops
                        // advancing.
                        return;
                    }
                    // Runs after every attempt with priority "0" or "1" that gets this far, so the
                    // rate counts calls, not ads actually shown. A call nested for the next slot
                    // sets the same value, so each outer call counts once.
                    count = calls + 1;
                }
            } catch (Exception e){
            }
        }
    }

    /**
     * Picks the banner source for bannerint when the device is online. With ads on, the slot
     * character chooses primary ('0') or secondary ('2') banners, falling back to that network's
     * small natives when it has no banner ids. With ads off, it shows the config-data card or the
     * image banner. Offline it does nothing, and the container keeps what it had.
     */
    public static void showBannerAd(Context context, LinearLayout frameLayout){
        try{
            if (NetworkAPIHandler.isNetworkAvailable(context)){
                if (config.getAdsstatus()){
                    if (isPriorityZero(config.getAds_priority_text(), bannerint)){
                        // Show primary banner or small native ad
                        bannertoshow = 0;
                        if (primarybannerlist.size() > 0){
                            loadPrimaryBanner(context, frameLayout);
                        } else {
                            if (primarynativelist.size() > 0){
                                loadPrimaryNativeSmall(context, frameLayout);
                            } else {
                                showtoNextBanner(context, frameLayout);
                            }
                        }
                    } else if (isPriorityOne(config.getAds_priority_text(), bannerint)){
                        // No ad for this priority
                    } else if (isPriorityTwo(config.getAds_priority_text(), bannerint)){
                        // Show secondary banner or small native ad
                        bannertoshow = 0;
                        if (secondarybannerlist.size() > 0){
                            loadSecondaryBanner(context, frameLayout);
                        } else {
                            if (secondarynativelist.size() > 0){
                                loadSecondaryNativeSmall(context, frameLayout);
                            } else {
                                showtoNextBanner(context, frameLayout);
                            }
                        }
                    } else if (isPriorityThree(config.getAds_priority_text(), bannerint)){
                        // No ad for this priority
                    }
                    else {
                        // Unknown characters skip to the next slot.
                        showtoNextBanner(context, frameLayout);
                    }
                } else {
                    // Ads are off: getStatus chooses between the small config-data card and the
                    // small image banner.
                    if (config.getStatus()){
                        // Show DevApps Ad
                        showDevAppsNativeSmall(context, frameLayout);
                    } else {
                        // Show Qrka Ad
                        showQrkaSmallAd(context, frameLayout);
                    }
                }
            }
        } catch (Exception e){
            // Any exception, such as a null config or a slot index past the end of the priority
            // text, ends in the small image banner. showQrkaSmallAd catches its own failures.
            e.printStackTrace();
            showQrkaSmallAd(context, frameLayout);
        }
    }

    /**
     * Large-native counterpart of showBannerAd, driven by nativeint. '0' and '2' start a waterfall
     * over that network's native list, with no banner fallback. The ads-off and error paths use
     * the large card and the large image banner.
     */
    public static void showNativeAd(Context context, LinearLayout frameLayout){
        try{
            if (NetworkAPIHandler.isNetworkAvailable(context)){
                if (config.getAdsstatus()){
                    if (isPriorityZero(config.getAds_priority_text(), nativeint)){
                        // Show primary native ad
                        nativetoshow = 0;
                        if (primarynativelist.size() > 0){
                            loadPrimaryNativeLarge(context, frameLayout);
                        } else {
                            showtoNextNative(context, frameLayout);
                        }

                    } else if (isPriorityOne(config.getAds_priority_text(), nativeint)){
                        // No ad for this priority
                    } else if (isPriorityTwo(config.getAds_priority_text(), nativeint)){
                        // Show secondary native ad
                        nativetoshow = 0;
                        if (secondarynativelist.size() > 0){
                            loadSecondaryNativeLarge(context, frameLayout);
                        } else {
                            showtoNextNative(context, frameLayout);
                        }
                    } else if (isPriorityThree(config.getAds_priority_text(), nativeint)){
                        // No ad for this priority
                    } else {
                        showtoNextNative(context, frameLayout);
                    }
                } else {
                    if (config.getStatus()){
                        // Show DevApps Ad
                        showDevAppsNativeLarge(context, frameLayout);
                    } else {
                        // Show Qrka Ad
                        showQrkaLargeAd(context, frameLayout);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            showQrkaLargeAd(context, frameLayout);
        }
    }

    /**
     * Renders one entry from config.getData() as a large card when the device is online, getStatus
     * is true and the data list is not empty. Otherwise, or on any exception, it shows the large
     * image banner.
     */
    public static void showDevAppsNativeLarge(final Context context, LinearLayout frameLayout){
        try {
            if (NetworkAPIHandler.isNetworkAvailable(context) && config.getStatus() && config.getData() != null && config.getData().size() > 0){
                // Shuffles the shared list in place and then reads element 0. Each call therefore
                // shows a random entry and reorders the list for every other reader.
                Collections.shuffle(config.getData());
                // Inflated with the container as parent to get its LayoutParams, but not attached;
                // attachment happens in addView after the old content is removed.
                LinearLayout inflatedLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.devappsnative, frameLayout, false);
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(inflatedLayout);

                ImageView icon = inflatedLayout.findViewById(R.id.ad_app_icon);
                ImageView media = inflatedLayout.findViewById(R.id.ad_media);
                TextView headline = inflatedLayout.findViewById(R.id.ad_headline);
                TextView body = inflatedLayout.findViewById(R.id.ad_body);
                Button callToAction = inflatedLayout.findViewById(R.id.ad_call_to_action);

                // Image loads are wrapped separately, so a bad link is only logged and the text
                // fields still fill.
                try {
                    Glide.with(context).load(config.getData().get(0).getIcon_link()).into(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    // An empty banner_link hides the media view. A null one throws here and is
                    // only logged, leaving the media view as the layout defines it.
                    if (config.getData().get(0).getBanner_link().equals("")){
                        media.setVisibility(View.GONE);
                    }else{
                        media.setVisibility(View.VISIBLE);
                        Glide.with(context).load(config.getData().get(0).getBanner_link()).into(media);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (config.getData().get(0).getApplication_name() != null){
                    headline.setText(config.getData().get(0).getApplication_name());
                }
                if (config.getData().get(0).getShortdescription() != null){
                    body.setText(config.getData().get(0).getShortdescription());
                }
                // Falls back to the label Install when no action text is given.
                callToAction.setText((config.getData().get(0).getActiontext() != null) ? config.getData().get(0).getActiontext()  : "Install");
                final String link = config.getData().get(0).getApplication_link();
                callToAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The link is the shown entry's, kept at show time; other containers
                            // reshuffle the shared list before the click.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Reached when no installed app can handle ACTION_VIEW for the entry's
                            // link.
                            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                showQrkaLargeAd(context, frameLayout);
            }
        } catch (Exception e){
            showQrkaLargeAd(context, frameLayout);
        }
    }

    /**
     * Small card with icon, headline, body and action only. It has the same conditions, shuffle
     * and link capture as the large card and falls back to the small image banner.
     */
    public static void showDevAppsNativeSmall(final Context context, LinearLayout frameLayout){
        try {
            if (NetworkAPIHandler.isNetworkAvailable(context) && config.getStatus() && config.getData() != null && config.getData().size() > 0){
                Collections.shuffle(config.getData());
                LinearLayout inflatedLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.devappsnativesmall, frameLayout, false);
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(inflatedLayout);

                ImageView icon = inflatedLayout.findViewById(R.id.ad_app_icon);
                TextView headline = inflatedLayout.findViewById(R.id.ad_headline);
                TextView body = inflatedLayout.findViewById(R.id.ad_body);
                Button callToAction = inflatedLayout.findViewById(R.id.ad_call_to_action);

                try {
                    Glide.with(context).load(config.getData().get(0).getIcon_link()).into(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (config.getData().get(0).getApplication_name() != null){
                    headline.setText(config.getData().get(0).getApplication_name());
                }
                if (config.getData().get(0).getShortdescription() != null){
                    body.setText(config.getData().get(0).getShortdescription());
                }
                callToAction.setText((config.getData().get(0).getActiontext() != null) ? config.getData().get(0).getActiontext()  : "Install");
                final String link = config.getData().get(0).getApplication_link();
                callToAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                showQrkaSmallAd(context, frameLayout);
            }
        } catch (Exception e){
            showQrkaSmallAd(context, frameLayout);
        }
    }

    /**
     * Opens MyIntAdActivity only when myintstate equals "yes" in any letter case and intConfig has
     * data. The interstitial slot moves on before the activity starts, loading the next slot's ad
     * without showing it. A null intConfig throws into the caller's catch.
     */
    public static void showMyIntAd(Activity activity){
        if (myintstate.equalsIgnoreCase("yes")){
            if (intConfig.getStatus() && intConfig.getData() != null && intConfig.getData().size() > 0) {
                loadNextInterstitial(activity);
                // loadNextInterstitial resets the cursor to 0 without loading when it passes the
                // end, so slot 0 is preloaded here. Otherwise the call above has already started
                // the preload for the new slot.
                if (interstitialint == 0){
                    showPrimaryInterstitial(activity);
                }
                // The screen opens whether or not that preload succeeds, since the load only
                // completes later.
                Intent intent = new Intent(activity, MyIntAdActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Shows one of the four large image banners linking to qrkaUrl when it has more than five
     * characters and the device is online. Otherwise the container is left unchanged. All failures
     * are swallowed by the outer catch.
     */
    public static void showQrkaLargeAd(final Context context, LinearLayout frameLayout){
        try {
            if (qrkaUrl.length() > 5 && (NetworkAPIHandler.isNetworkAvailable(context) && screenshotsbanner.size() > 0)){
                // Shuffled in place, so the first element is a random drawable on each call.
                Collections.shuffle(screenshotsbanner);
                LinearLayout inflatedLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.qrkaad, frameLayout, false);
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(inflatedLayout);
                ImageView icon = inflatedLayout.findViewById(R.id.ad_app_icon);
                try {
                    Glide.with(context).load(screenshotsbanner.get(0)).into(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {if (NetworkAPIHandler.isNetworkAvailable(context)){
                            // A click counts toward interstitial pacing before the browser opens.
                            advanceCount();
                            final String url = qrkaUrl;
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            // OR-ing in 0xFF000000 forces full opacity, so a translucent
                            // colorPrimary still gives an opaque toolbar.
                            Integer mColor = ContextCompat.getColor(context, R.color.colorPrimary)| 0xFF000000;
                            // A fresh Intent carries no extras, so this branch always runs. It
                            // puts the session key with a null binder, which is the Custom Tabs
                            // marker for a request without a bound session.
                            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                                Bundle bundle = new Bundle();
                                BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
                                intent.putExtras(bundle);
                            }
                            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                            Bundle b = new Bundle();
                            if (mColor != null){
                                b.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", (int) mColor);
                            }
                            intent.putExtras(b);
                            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                            // Pinned to the Chrome package. When Chrome is missing, startActivity
                            // throws ActivityNotFoundException and the catch shows the offline
                            // toast instead.
                            intent.setPackage("com.android.chrome");
                            intent.setData(Uri.parse(url));
                            ContextCompat.startActivity(context, intent, null);
                        } else {
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }catch (Exception e){
        }
    }

    /**
     * Small version using the seven drawables in screenshots and R.layout.qrkasmall. A click
     * builds the same Chrome Custom Tabs intent as the large banner.
     */
    public static void showQrkaSmallAd(final Context context, LinearLayout frameLayout){
        try {
            if (qrkaUrl.length() > 5 && (NetworkAPIHandler.isNetworkAvailable(context) && screenshots.size() > 0)){
                Collections.shuffle(screenshots);
                LinearLayout inflatedLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.qrkasmall, frameLayout, false);
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(inflatedLayout);
                ImageView icon = inflatedLayout.findViewById(R.id.ad_app_icon);
                try {
                    Glide.with(context).load(screenshots.get(0)).into(icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {if (NetworkAPIHandler.isNetworkAvailable(context)){
                            // Same pacing bump as the large banner's click.
                            advanceCount();
                            final String url = qrkaUrl;
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            Integer mColor = ContextCompat.getColor(context, R.color.colorPrimary)| 0xFF000000;
                            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                                Bundle bundle = new Bundle();
                                BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
                                intent.putExtras(bundle);
                            }
                            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                            Bundle b = new Bundle();
                            if (mColor != null){
                                b.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", (int) mColor);
                            }
                            intent.putExtras(b);
                            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                            intent.setPackage("com.android.chrome");
                            intent.setData(Uri.parse(url));
                            ContextCompat.startActivity(context, intent, null);
                        } else {
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }catch (Exception e){
        }
    }

    /**
     * Preloads, without showing, the interstitial for the current slot. '0' starts the primary
     * waterfall and '2' the secondary one. An empty list or an unknown character moves on through
     * loadNextInterstitial, and '1' or '3' load nothing. It acts only when the device is online,
     * ads are on and ads_priority is "0" or "1".
     */
    public static void showPrimaryInterstitial(Activity  activity){
        if (NetworkAPIHandler.isNetworkAvailable(activity)){
            try {
                if (config.getAdsstatus()){
                    if (config.getAds_priority().equals("0")){
                        if (isPriorityZero(config.getAds_priority_text(), interstitialint)){
                            // Reset so the waterfall starts at the first unit id of the chosen
                            // list.
                            inttoshow = 0;
                            if (primaryinterstitiallist.size() > 0){
                                loadPrimaryInterstitial(activity);
                            } else {
                                loadNextInterstitial(activity);
                            }
                        } else if (isPriorityOne(config.getAds_priority_text(), interstitialint)){
                            // No ad for this priority
                        } else if (isPriorityTwo(config.getAds_priority_text(), interstitialint)){
                            // Load secondary rewarded interstitial
                            inttoshow = 0;
                            if (secondaryinterstitiallist.size() > 0){
                                loadSecondaryRewardedInterstitial(activity);
                            } else {
                                loadNextInterstitial(activity);
                            }
                        } else if (isPriorityThree(config.getAds_priority_text(), interstitialint)){
                            // No ad for this priority
                        } else {
                            loadNextInterstitial(activity);
                        }
                    } else if (config.getAds_priority().equals("1")){
                        if (isPriorityZero(config.getAds_priority_text(), interstitialint)){
                            inttoshow = 0;
                            if (primaryinterstitiallist.size() > 0){
                                loadPrimaryInterstitial(activity);
                            } else {
                                loadNextInterstitial(activity);
                            }
                        } else if (isPriorityOne(config.getAds_priority_text(), interstitialint)){
                            // No ad for this priority
                        } else if (isPriorityTwo(config.getAds_priority_text(), interstitialint)){
                            // Load secondary rewarded interstitial
                            inttoshow = 0;
                            if (secondaryinterstitiallist.size() > 0){
                                loadSecondaryRewardedInterstitial(activity);
                            } else {
                                loadNextInterstitial(activity);
                            }
                        } else if (isPriorityThree(config.getAds_priority_text(), interstitialint)){
                            // No ad for this priority
                        } else {
                            loadNextInterstitial(activity);
                        }
                    }
                }
            } catch (Exception e){
            }
        }
    }

    /**
     * Reads config.getAdsdetails() by position: group 3 holds the myint and qrka extras, group 0
     * the primary unit ids, and group 2 the secondary ones. Each group is used only when its
     * is_approve is "1" and is emptied otherwise. Approved groups append without clearing, so a
     * second call adds every id again. Any exception, such as fewer than four groups or a null
     * config, ends the method silently and skips the groups not yet read.
     */
    public void loadAdConfig(final Activity activity){
        try{
            if (config.getAdsstatus()){
                // Request argument for the myint config fetch; onResume passes the same value for
                // the main config.
                String reviewadsstring = "18";
                if (config.getAdsdetails().get(3).getIs_approve().equals("1")){
                    for (int i = 0 ; i < config.getAdsdetails().get(3).getAdsdata().size() ; i++){
                        if ("myint".equals(config.getAdsdetails().get(3).getAdsdata().get(i).getKey())){
                            // Overwritten by each myint entry, so the last one wins.
                            myintstate = config.getAdsdetails().get(3).getAdsdata().get(i).getValue();
                            // MyInt ads
                            if (NetworkAPIHandler.isNetworkAvailable(activity)){
                                try{
                                    // Fetched only while intConfig is null and the device is
                                    // online at that moment; the reply goes to ConfigCallback.
                                    if (intConfig == null) {
                                        ServiceGenerator.createService(AdApi.class, app.getAdConfigUrl())
                                                .getResponseODataInt(reviewadsstring).enqueue(new ConfigCallback());
                                    }
                                } catch (NullPointerException ex){
                                    ex.printStackTrace();
                                }
                            }
                        } else if ("qrka".equals(config.getAdsdetails().get(3).getAdsdata().get(i).getKey())){
                            // The last qrka entry wins as well; the image banners check its length
                            // before use.
                            qrkaUrl = config.getAdsdetails().get(3).getAdsdata().get(i).getValue();
                        }
                    }
                } else {
                    // An unapproved extras group turns off the myint screen and both image
                    // banners.
                    myintstate = "";
                    qrkaUrl = "";
                }
                if (config.getAdsdetails().get(0).getIs_approve().equals("1")){
                    for (int i = 0 ; i < config.getAdsdetails().get(0).getAdsdata().size() ; i++){
                        // A null key makes the string switch throw, which ends the method through
                        // the outer catch; unknown keys are ignored.
                        switch (config.getAdsdetails().get(0).getAdsdata().get(i).getKey()){
                            case "Open":
                                primaryopenlist.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                                break;
                            case "Rewarded":
                                primaryrewardedlist.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                                break;
                            case "Native":
                                primarynativelist.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                                break;
                            case "Interstitial":
                                primaryinterstitiallist.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                                break;
                            case "Banner":
                                primarybannerlist.add(config.getAdsdetails().get(0).getAdsdata().get(i).getValue());
                                break;
                            case "Interstitials":
                                // Besides storing the id, a non-empty Interstitials value starts
                                // an immediate load whose result goes to InterstitialLoadCallback.
                                primaryinterstitial = config.getAdsdetails().get(0).getAdsdata().get(i).getValue();
                                if (!primaryinterstitial.equals("")){
                                    String adUnitId = primaryinterstitial;
                                    InterstitialAd.load(activity,adUnitId, new AdRequest.Builder().build(), new InterstitialLoadCallback());
                                }
                                break;
                        }
                    }
                } else {
                    // An unapproved group empties its lists, so later show calls find size 0 and
                    // move to the next slot.
                    primaryinterstitiallist.clear();
                    primarynativelist.clear();
                    primaryrewardedlist.clear();
                    primaryopenlist.clear();
                    primarybannerlist.clear();
                }
                if (config.getAdsdetails().get(2).getIs_approve().equals("1")){
                    for (int i = 0 ; i < config.getAdsdetails().get(2).getAdsdata().size() ; i++){
                        switch (config.getAdsdetails().get(2).getAdsdata().get(i).getKey()){
                            case "Open":
                                secondaryopenlist.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                                break;
                            case "Rewarded":
                                secondaryrewardedlist.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                                break;
                            case "Native":
                                secondarynativelist.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                                break;
                            case "Interstitial":
                                secondaryinterstitiallist.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                                break;
                            case "Interstitials":
                                // The secondary Interstitials value is loaded through Ad Manager,
                                // and the result goes to RewardedLoadCallback.
                                secondaryinterstitial = config.getAdsdetails().get(2).getAdsdata().get(i).getValue();
                                if (!secondaryinterstitial.equals("")){
                                    String adUnitId = secondaryinterstitial;
                                    AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                                    AdManagerInterstitialAd.load(activity, adUnitId , adRequest, new RewardedLoadCallback());
                                }
                                break;
                            case "Banner":
                                secondarybannerlist.add(config.getAdsdetails().get(2).getAdsdata().get(i).getValue());
                                break;
                        }
                    }
                } else {
                    secondaryinterstitiallist.clear();
                    secondarynativelist.clear();
                    secondaryrewardedlist.clear();
                    secondaryopenlist.clear();
                    secondarybannerlist.clear();
                }
            }
        } catch (Exception e){
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetch the ad config
        if (NetworkAPIHandler.isNetworkAvailable(this)){
            // Requests the main config on each resume until config is set, as long as the device
            // is online; ConfigLoadCallback receives this activity for the reply. Only a
            // NullPointerException is caught, so anything else thrown while building the request
            // leaves onResume.
            try {
                if (config == null) {
                    ServiceGenerator.createService(AdApi.class, app.getAdConfigUrl())
                            .getResponseOData("18").enqueue(new ConfigLoadCallback(this));
                }
            } catch (NullPointerException ex){
                ex.printStackTrace();
            }
        }
    }
}
