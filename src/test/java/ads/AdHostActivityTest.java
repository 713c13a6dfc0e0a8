/*
 * Drives AdHostActivity's static ad rotation under Robolectric with JSON ad configs, checking
 * which ad each priority slot puts in native, banner and interstitial places and where house-ad
 * taps lead. Most tests build a host through hostWith, which sets AdHostActivity.config directly
 * and then calls loadAdConfig, while the house interstitial's list (intConfig) still arrives from
 * the local API, so tests that need it poll with appHost.waitFor. Config, count and the loaded ads
 * are static fields of AdHostActivity that outlive one activity, so each test starts with
 * AppHost.newProcess and calls it again before building a second host in the same test.
 */
package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.gson.Gson;
import com.renbetor.videoincommingcall.MyIntAdActivity;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.testing.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import api.AdConfig;
import api.AdItem;

@RunWith(RobolectricTestRunner.class)
public class AdHostActivityTest {
    /**
     * Gives waitFor, which the tests use to poll until background loads have set AdHostActivity's
     * static configs.
     */
    final AppHost appHost = new AppHost();

    @Before
    public void resetRotation() {
        // Also called directly between two hosts within one test, so that each host starts from a
        // new simulated process.
        AppHost.newProcess();
    }

    /**
     * Opens the ad host with the stand-in's adconfig.json edited (pairs of text, replacement), read
     * as ConfigLoadCallback reads a reply; the house interstitial's config still comes from the stand-in.
     */
    AdHostActivity hostWith(String... edits) throws Exception {
        // {port} in the file becomes AppHost.PORT, so the links in the JSON point at the local
        // server.
        String json = Files.readString(Paths.get("stubs/radio-api/radioapi/adconfig.json")).replace("{port}", "" + AppHost.PORT);
        // Edits are applied in order as plain text replacements, two arguments per edit; an odd
        // count throws ArrayIndexOutOfBoundsException on the last lone text, and a text that is
        // not found leaves the JSON as it was without any error.
        for (int i = 0; i < edits.length; i += 2) {
            json = json.replace(edits[i], edits[i + 1]);
        }
        // Set as an already parsed AdConfig before the activity is built, instead of being
        // fetched; e.g. the edit pair "0,2,3" to "0,2" leaves only two network slots.
        AdHostActivity.config = new Gson().fromJson(json, AdConfig.class);
        AdHostActivity host = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        // Makes the host process the edited config before any show call reads it.
        host.loadAdConfig(host);
        return host;
    }

    /** An ad the SDK has loaded; each show is counted. */
    static class LoadedAd extends AdManagerInterstitialAd {
        /**
         * Counts show calls only; nothing is displayed, so the assertions read this field to learn
         * whether the rotation chose this ad.
         */
        int shows;

        /**
         * Ignored, so no dismissal callback ever runs for this ad.
         */
        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        }

        @Override
        public void show(Activity activity) {
            shows++;
        }
    }

    /**
     * findViewById searches all descendants, so this returns the headline of the first card in the
     * container.
     */
    static String headline(LinearLayout container) {
        return ((TextView) container.findViewById(R.id.ad_headline)).getText().toString();
    }

    /**
     * Passes only if the slot's first child shows config entry 0 and a tap on its call-to-action
     * starts an activity whose data is that entry's application_link.
     */
    static void assertShowsFirstHouseApp(Activity activity, LinearLayout container) {
        View house = container.getChildAt(0);
        AdItem first = AdHostActivity.config.getData().get(0);
        assertEquals(first.getApplication_name(), ((TextView) house.findViewById(R.id.ad_headline)).getText().toString());
        house.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(first.getApplication_link(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void configFromTheStandInFeedsTheRotationWhoseNoFillFallsThroughToTheHouseApps() throws Exception {
        // Built without hostWith, this host fetches both configs itself; once both statics are
        // set, the unit id lists and qrkaUrl are checked as parsed from the reply.
        AdHostActivity fetched = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        appHost.waitFor(() -> AdHostActivity.config != null && AdHostActivity.intConfig != null);
        assertEquals(List.of("primary-native-unit"), AdHostActivity.primarynativelist);
        assertEquals(List.of("secondary-banner-unit"), AdHostActivity.secondarybannerlist);
        assertEquals("http://localhost:8765/qrka/", AdHostActivity.qrkaUrl);
        fetched.finish();

        // Two network slots, AdMob then Ad Manager; past them the rotation wraps to the house ads.
        resetRotation();
        // Neither network fills in the test, so with priority 0,2 both native and banner calls end
        // on house apps.
        AdHostActivity host = hostWith("\"0,2,3\"", "\"0,2\"");
        LinearLayout nativeSlot = new LinearLayout(host);
        AdHostActivity.showNativeAd(host, nativeSlot);
        // Runs work queued on the main looper so the slot is filled before the checks.
        shadowOf(getMainLooper()).idle();
        // The native card has a media view and the banner card has none, which is how the two
        // layouts are told apart.
        assertNotNull(nativeSlot.findViewById(R.id.ad_media));
        assertShowsFirstHouseApp(host, nativeSlot);

        LinearLayout bannerSlot = new LinearLayout(host);
        AdHostActivity.showBannerAd(host, bannerSlot);
        shadowOf(getMainLooper()).idle();
        assertNull(bannerSlot.findViewById(R.id.ad_media));
        assertShowsFirstHouseApp(host, bannerSlot);
    }

    @Test
    public void priorityThreeOpensTheHouseInterstitialWithTheFirstApp() throws Exception {
        AdHostActivity host = hostWith();
        // The house interstitial needs intConfig, which comes from a separate fetch, so
        // showInterstitial is called only after it is set.
        appHost.waitFor(() -> AdHostActivity.intConfig != null);

        AdHostActivity.showInterstitial(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MyIntAdActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric records a started activity without creating it, so the house screen is built
        // by hand from the recorded intent.
        MyIntAdActivity houseAd = Robolectric.buildActivity(MyIntAdActivity.class, opened).setup().get();
        AdItem first = AdHostActivity.intConfig.getData().get(0);
        assertEquals(first.getApplication_name(), houseAd.appNameText.getText().toString());
        assertEquals(first.getShortdescription(), houseAd.descText.getText().toString());
        // Install opens the first app's link; close must finish the house screen.
        houseAd.installText.performClick();
        assertEquals(first.getApplication_link(), shadowOf(houseAd).getNextStartedActivity().getDataString());
        houseAd.closeText.performClick();
        assertTrue(houseAd.isFinishing());

        // The '3' slot has no native ad: the native slot stays as it was.
        LinearLayout nativeSlot = new LinearLayout(host);
        AdHostActivity.showNativeAd(host, nativeSlot);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, nativeSlot.getChildCount());
    }

    @Test
    public void eachCallOnTheAdRateShowsOneAdAndCountsOnce() throws Exception {
        // Slot 0's AdMob ad is not loaded, slot 2's Ad Manager ad is; on rate 2 the first and third calls show it.
        AdHostActivity host = hostWith();
        // Assigned to mRewardedAd, the field the rotation shows for slot 2 here, so no SDK load is
        // needed.
        LoadedAd adManager = new LoadedAd();
        AdHostActivity.mRewardedAd = adManager;
        AdHostActivity.showInterstitial(host);
        AdHostActivity.showInterstitial(host);
        // Trace on rate 2: after calls one and two shows is 1, after call three it is 2, so an
        // off-rate call shows nothing.
        assertEquals(1, adManager.shows);
        AdHostActivity.showInterstitial(host);
        assertEquals(2, adManager.shows);

        // The house interstitial in slot 0 opens alone, though the next slot's AdMob ad is loaded.
        resetRotation();
        // Priority 3,0 puts the house interstitial first; intConfig must be present before its
        // screen can be shown.
        host = hostWith("\"0,2,3\"", "\"3,0\"");
        appHost.waitFor(() -> AdHostActivity.intConfig != null);
        LoadedAd adMob = new LoadedAd();
        AdHostActivity.mInterstitialAd = adMob;
        AdHostActivity.showInterstitial(host);
        assertEquals(MyIntAdActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Stays 0: the call that opens the house screen does not also show the loaded AdMob ad in
        // the next slot.
        assertEquals(0, adMob.shows);
    }

    @Test
    public void houseCardsOpenTheAppTheyShowAfterAnotherSlotReshufflesTheApps() throws Exception {
        // With adsstatus false every slot shows house cards.
        AdHostActivity host = hostWith("\"adsstatus\":true", "\"adsstatus\":false");
        LinearLayout nativeSlot = new LinearLayout(host);
        LinearLayout bannerSlot = new LinearLayout(host);
        AdHostActivity.showNativeAd(host, nativeSlot);
        AdHostActivity.showBannerAd(host, bannerSlot);
        LinearLayout other = new LinearLayout(host);
        // Shows cards in a third slot until its app differs from both earlier cards; this needs at
        // least three apps in the config, or the loop never ends.
        do {
            AdHostActivity.showNativeAd(host, other);
        } while (headline(other).equals(headline(nativeSlot)) || headline(other).equals(headline(bannerSlot)));

        for (LinearLayout slot : List.of(nativeSlot, bannerSlot)) {
            slot.findViewById(R.id.ad_call_to_action).performClick();
            // The shown app is found by name, not by position, since the app order may have
            // changed since the card was drawn.
            AdItem shown = AdHostActivity.config.getData().stream()
                    .filter(app -> app.getApplication_name().equals(headline(slot))).findFirst().get();
            assertEquals(shown.getApplication_link(), shadowOf(host).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void adsOffShowHouseAppsAndABrokenPriorityTextShowsTheQrkaImage() throws Exception {
        AdHostActivity host = hostWith("\"adsstatus\":true", "\"adsstatus\":false");
        LinearLayout slot = new LinearLayout(host);
        AdHostActivity.showNativeAd(host, slot);
        assertShowsFirstHouseApp(host, slot);

        resetRotation();
        // An empty priority text makes the slot show the qrka image, whose icon opens qrkaUrl.
        host = hostWith("\"0,2,3\"", "\"\"");
        slot = new LinearLayout(host);
        AdHostActivity.showNativeAd(host, slot);
        slot.findViewById(R.id.ad_app_icon).performClick();
        Intent tab = shadowOf(host).getNextStartedActivity();
        assertEquals("http://localhost:8765/qrka/", tab.getDataString());
        // A fixed browser package plus the custom tabs session extra is what makes this a custom
        // tab intent rather than a plain view intent.
        assertEquals("com.android.chrome", tab.getPackage());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void screensCallingBeforeAnyHostWasCreatedGetNothingAndNoCrash() {
        // A plain Activity with no AdHostActivity ever created in this process: every static entry
        // point must return with no view, no start and no crash.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout slot = new LinearLayout(screen);
        AdHostActivity.advanceCount();
        AdHostActivity.showInterstitial(screen);
        AdHostActivity.showNativeAd(screen, slot);
        AdHostActivity.showBannerAd(screen, slot);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, slot.getChildCount());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // advanceCount must leave count at 0 when no host exists.
        assertEquals(0, AdHostActivity.count);
    }
}
