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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    final AppHost host = new AppHost();

    Intent clickAndGetStarted(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertTrue("nothing opened for " + activity.getResources().getResourceEntryName(viewId), started != null);
        return started;
    }

    @Test
    public void launcherOpensHomeWhoseTilesOpenTheirScreens() {
        Activity home = host.startApp();
        assertTrue(home instanceof HomeFragment);

        int[] tiles = {R.id.id_country_tab_sub_heading_tv, R.id.id_genre_tab_sub_heading_tv,
                R.id.id_recommended_tab_sub_heading_tv, R.id.llfavorite, R.id.llsearch, R.id.explorermore,
                R.id.ivsetting, R.id.rl_musicplayer};
        Class<?>[] screens = {CountriesActivity.class, GenresActivity.class, LanguagesActivity.class,
                FavoritesListFragment.class, SearchFragment.class, ExploreActivity.class, SettingsActivity.class,
                LibraryActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            Intent started = clickAndGetStarted(home, tiles[i]);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity screen = host.open(started);
            host.settle(Duration.ofMillis(300));
            assertTrue(screen.getWindow().getDecorView().isShown());
            assertEquals(home, host.back());
        }
    }

    @Test
    public void artworkOpensThePlayerAndSpinsOnceAStationPlays() {
        Activity home = host.startApp();
        home.findViewById(R.id.id_station_play_iv).performClick();
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());

        CountriesActivity countries = host.open(clickAndGetStarted(home, R.id.id_country_tab_sub_heading_tv));
        RecyclerView list = countries.findViewById(R.id.country_recycler_view);
        host.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        CountryStationsActivity stations = host.openNext();
        RecyclerView stationList = stations.findViewById(R.id.country_recycler_view);
        host.waitFor(() -> stationList.getChildCount() > 0);
        stationList.getChildAt(0).performClick();
        host.waitFor(() -> host.musicService().mPlaybackManager.playbackState == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(NewPlayerActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        host.back();
        host.back();
        host.waitFor(() -> ((HomeFragment) home).isRotating);
        View artwork = home.findViewById(R.id.id_station_play_iv);
        assertTrue(artwork.getAnimation() != null);
        assertEquals(NewPlayerActivity.class.getName(), clickAndGetStarted(home, R.id.id_station_play_iv).getComponent().getClassName());
    }
}
