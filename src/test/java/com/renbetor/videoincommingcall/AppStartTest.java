/*
 * Starts the app through AppHost and walks the home screen: each tile must open its screen, with
 * the house interstitial placed in front of it on the ad rate, and the artwork button must open
 * the player only once a station has played. startApp, openStarted, openNext and back move through
 * Robolectric's activity stack, while settle and waitFor let the main looper and background loads
 * run before each check.
 */
package com.renbetor.videoincommingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.music.android.vanilla.LibraryActivity;
import com.renbetor.videoincommingcall.testing.AppHost;
import com.renbetor.videoincommingcall.ui.activities.CountriesActivity;
import com.renbetor.videoincommingcall.ui.activities.CountryStationsActivity;
import com.renbetor.videoincommingcall.ui.activities.ExploreActivity;
import com.renbetor.videoincommingcall.ui.activities.GenresActivity;
import com.renbetor.videoincommingcall.ui.activities.LanguagesActivity;
import com.renbetor.videoincommingcall.ui.activities.NewPlayerActivity;
import com.renbetor.videoincommingcall.ui.fragments.FavoritesListFragment;
import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;
import com.renbetor.videoincommingcall.ui.fragments.SearchFragment;

import java.time.Duration;

import ads.AdHostActivity;
import api.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    final AppHost host = new AppHost();

    /**
     * Fails with the view's resource entry name when the tap started nothing, so a broken tile is
     * named in the message.
     */
    Intent clickAndGetStarted(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertTrue("nothing opened for " + activity.getResources().getResourceEntryName(viewId), started != null);
        return started;
    }

    @Test
    public void launcherOpensHomeWhoseTilesOpenTheirScreensWithTheHouseInterstitialOnTheAdRate() {
        Activity home = host.startApp();
        assertTrue(home instanceof HomeFragment);
        // Home loads the unedited config, so the rotation uses priority 0,2,3.
        assertEquals("0,2,3", AdHostActivity.config.getAds_priority_text());

        // tiles and screens are parallel arrays: tile i must open screens[i], so an entry added to
        // one needs its partner at the same index in the other.
        int[] tiles = {R.id.id_country_tab_sub_heading_tv, R.id.id_genre_tab_sub_heading_tv,
                R.id.id_recommended_tab_sub_heading_tv, R.id.llfavorite, R.id.llsearch, R.id.explorermore,
                R.id.ivsetting, R.id.rl_musicplayer};
        Class<?>[] screens = {CountriesActivity.class, GenresActivity.class, LanguagesActivity.class,
                FavoritesListFragment.class, SearchFragment.class, ExploreActivity.class, SettingsActivity.class,
                LibraryActivity.class};
        StringBuilder adOnTop = new StringBuilder();
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // On an ad turn what gets created is the house interstitial, not the tile's screen.
            Activity screen = host.openStarted();
            if (screen instanceof MyIntAdActivity) {
                MyIntAdActivity houseAd = (MyIntAdActivity) screen;
                AdItem shown = AdHostActivity.intConfig.getData().get(0);
                assertEquals(shown.getApplication_name(), houseAd.appNameText.getText().toString());
                assertEquals(shown.getShortdescription(), houseAd.descText.getText().toString());
                houseAd.closeText.performClick();
                assertTrue(houseAd.isFinishing());
                // Closing the house ad uncovers the tile's screen, which was started under it;
                // back returns that screen.
                screen = host.back();
                adOnTop.append(i);
            }
            assertEquals(screens[i], screen.getClass());
            // 300 ms of layout and animation time lets the decor view attach before isShown is
            // checked.
            host.settle(Duration.ofMillis(300));
            assertTrue(screen.getWindow().getDecorView().isShown());
            assertEquals(home, host.back());
        }
        // adsrates 2: every other tile that calls the rotation, from the first on
        assertEquals("024", adOnTop.toString());
    }

    @Test
    public void artworkOpensThePlayerAndSpinsOnceAStationPlays() {
        Activity home = host.startApp();
        home.findViewById(R.id.id_station_play_iv).performClick();
        // Before any playback the artwork starts no activity.
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());

        home.findViewById(R.id.id_country_tab_sub_heading_tv).performClick();
        CountriesActivity countries = host.openNext();
        RecyclerView list = countries.findViewById(R.id.country_recycler_view);
        host.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        CountryStationsActivity stations = host.openNext();
        RecyclerView stationList = stations.findViewById(R.id.country_recycler_view);
        host.waitFor(() -> stationList.getChildCount() > 0);
        stationList.getChildAt(0).performClick();
        // Playback starts asynchronously from the stream, so the test waits on the music service's
        // state, not on the UI; the player activity is started with it.
        host.waitFor(() -> host.musicService().mPlaybackManager.playbackState == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(NewPlayerActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        // Returns through the opened screens to home before its artwork is checked.
        host.back();
        host.back();
        // The flag and the view's animation are both checked, since the flag alone does not prove
        // an animation is attached.
        host.waitFor(() -> ((HomeFragment) home).isRotating);
        View artwork = home.findViewById(R.id.id_station_play_iv);
        assertTrue(artwork.getAnimation() != null);
        assertEquals(NewPlayerActivity.class.getName(), clickAndGetStarted(home, R.id.id_station_play_iv).getComponent().getClassName());
    }
}
