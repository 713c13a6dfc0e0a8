package ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetor.videoincommingcall.MyIntAdActivity;
import com.renbetor.videoincommingcall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import api.AdItem;
import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdHostActivityTest {
    // The shipped config names the house interstitial "1"; the rotation opens it only for "yes".
    static final String[] MYINT_ON = {"{\"key\":\"myint\",\"value\":\"1\"}", "{\"key\":\"myint\",\"value\":\"yes\"}"};
    RadioApiServer server;

    @Before
    public void resetRotation() {
        AdHostActivity.config = null;
        AdHostActivity.intConfig = null;
        AdHostActivity.myintstate = "";
        AdHostActivity.qrkaUrl = "";
        AdHostActivity.count = AdHostActivity.interstitialint = AdHostActivity.nativeint = AdHostActivity.bannerint = 0;
        AdHostActivity.inttoshow = AdHostActivity.nativetoshow = AdHostActivity.bannertoshow = 0;
        for (List<String> units : List.of(AdHostActivity.primaryinterstitiallist, AdHostActivity.primarynativelist,
                AdHostActivity.primarybannerlist, AdHostActivity.secondaryinterstitiallist,
                AdHostActivity.secondarynativelist, AdHostActivity.secondarybannerlist)) {
            units.clear();
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("radioapi.data");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Serves the stand-in's data with adconfig.json edited (pairs of text, replacement) and opens the ad host. */
    AdHostActivity hostWith(String... edits) throws Exception {
        Path dir = Files.createTempDirectory("radioapi");
        try (Stream<Path> files = Files.list(Paths.get("stubs/radio-api/radioapi"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, dir.resolve(f.getFileName()));
            }
        }
        String json = Files.readString(dir.resolve("adconfig.json"));
        for (int i = 0; i < edits.length; i += 2) {
            json = json.replace(edits[i], edits[i + 1]);
        }
        Files.writeString(dir.resolve("adconfig.json"), json);
        System.setProperty("radioapi.data", dir.toString());
        server = RadioApiServer.start(8765);
        AdHostActivity host = Robolectric.buildActivity(AdHostActivity.class).setup().get();
        waitFor(() -> AdHostActivity.config != null);
        return host;
    }

    static void assertShowsFirstHouseApp(Activity activity, LinearLayout container) {
        View house = container.getChildAt(0);
        AdItem first = AdHostActivity.config.getData().get(0);
        assertEquals(first.getApplication_name(), ((TextView) house.findViewById(R.id.ad_headline)).getText().toString());
        house.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(first.getApplication_link(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void networksWithNoFillFallThroughToTheHouseApps() throws Exception {
        // Two network slots, AdMob then Ad Manager; past them the rotation wraps to the house ads.
        AdHostActivity host = hostWith("\"0230\"", "\"0,2\"");
        assertEquals(List.of("primary-native-unit"), AdHostActivity.primarynativelist);
        assertEquals(List.of("secondary-banner-unit"), AdHostActivity.secondarybannerlist);

        LinearLayout nativeSlot = new LinearLayout(host);
        AdHostActivity.showNativeAd(host, nativeSlot);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, nativeSlot.findViewById(R.id.ad_media).getVisibility());
        assertShowsFirstHouseApp(host, nativeSlot);

        LinearLayout bannerSlot = new LinearLayout(host);
        AdHostActivity.showBannerAd(host, bannerSlot);
        shadowOf(getMainLooper()).idle();
        assertNull(bannerSlot.findViewById(R.id.ad_media));
        assertShowsFirstHouseApp(host, bannerSlot);
    }

    @Test
    public void priorityThreeOpensTheHouseInterstitialWithTheFirstApp() throws Exception {
        AdHostActivity host = hostWith(MYINT_ON);
        waitFor(() -> AdHostActivity.intConfig != null);

        AdHostActivity.showInterstitial(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MyIntAdActivity.class.getName(), opened.getComponent().getClassName());
        MyIntAdActivity houseAd = Robolectric.buildActivity(MyIntAdActivity.class, opened).setup().get();
        AdItem first = AdHostActivity.intConfig.getData().get(0);
        assertEquals(first.getApplication_name(), houseAd.appNameText.getText().toString());
        assertEquals(first.getShortdescription(), houseAd.descText.getText().toString());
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
    public void adsOffShowHouseAppsAndABrokenPriorityTextShowsTheQrkaImage() throws Exception {
        AdHostActivity host = hostWith("\"adsstatus\":true", "\"adsstatus\":false");
        LinearLayout slot = new LinearLayout(host);
        AdHostActivity.showNativeAd(host, slot);
        assertShowsFirstHouseApp(host, slot);

        server.stop();
        resetRotation();
        host = hostWith("\"0230\"", "\"\"");
        slot = new LinearLayout(host);
        AdHostActivity.showNativeAd(host, slot);
        slot.findViewById(R.id.ad_app_icon).performClick();
        Intent tab = shadowOf(host).getNextStartedActivity();
        assertEquals("http://localhost:8765/qrka/", tab.getDataString());
        assertEquals("com.android.chrome", tab.getPackage());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void screensCallingBeforeAnyHostWasCreatedGetNothingAndNoCrash() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout slot = new LinearLayout(screen);
        AdHostActivity.advanceCount();
        AdHostActivity.showInterstitial(screen);
        AdHostActivity.showNativeAd(screen, slot);
        AdHostActivity.showBannerAd(screen, slot);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, slot.getChildCount());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, AdHostActivity.count);
    }
}
