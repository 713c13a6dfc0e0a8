/*
 * Robolectric tests of the screens that list a genre's stations. They cover the Jazz list with
 * search, a favourite and playback, and the festive list reached from the Festive genre with
 * sorting and an offline refresh. They also cover a genre with no stations and a reload that must
 * keep a single default order. Screens open either from the home tiles or by intent with a genre
 * extra, and each test's screens are closed after it.
 */
package com.renbetor.videoincommingcall.ui.activities;

import static com.renbetor.videoincommingcall.ui.StationScreens.assertPlaysOnTap;
import static com.renbetor.videoincommingcall.ui.StationScreens.close;
import static com.renbetor.videoincommingcall.ui.StationScreens.fromHome;
import static com.renbetor.videoincommingcall.ui.StationScreens.heart;
import static com.renbetor.videoincommingcall.ui.StationScreens.name;
import static com.renbetor.videoincommingcall.ui.StationScreens.names;
import static com.renbetor.videoincommingcall.ui.StationScreens.offline;
import static com.renbetor.videoincommingcall.ui.StationScreens.row;
import static com.renbetor.videoincommingcall.ui.StationScreens.sortBy;
import static com.renbetor.videoincommingcall.ui.StationScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.testing.AppHost;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenreStationsActivityTest {

    final AppHost host = new AppHost();

    @After
    public void closeScreens() {
        close(host);
    }

    @Test
    public void aGenresStationsSearchTakeAHeartAndPlay() {
        GenresActivity genres = fromHome(host, R.id.id_genre_tab_sub_heading_tv);
        tapRow(host, genres.mGenres_rv, "Jazz");
        GenreStationsActivity screen = host.openNext();
        host.waitFor(() -> screen.mAdapter.getItemCount() > 0);
        assertEquals("Jazz", ((TextView) screen.findViewById(R.id.screenname)).getText().toString());
        // The Jazz genre holds five stations, all of which show at once.
        assertEquals(5, screen.mAdapter.getItemCount());
        assertEquals(View.VISIBLE, screen.mStations_rv.getVisibility());

        screen.searchEditText.setText("lantern");
        host.idle(Duration.ofMillis(500));
        // Only one of the five names contains "lantern", ignoring case.
        assertEquals(Arrays.asList("Blue Lantern Jazz"), names(screen.mAdapter.mStationDataList));

        View found = row(host, screen.mStations_rv, 0);
        found.findViewById(R.id.favorite_ib).performClick();
        host.idle(Duration.ofMillis(100));
        assertEquals("Blue Lantern Jazz added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_heart_filled_24dp, heart(row(host, screen.mStations_rv, 0)));

        assertPlaysOnTap(host, row(host, screen.mStations_rv, 0), "Blue Lantern Jazz");
    }

    @Test
    public void festiveStationsOpenFromTheFestiveGenreSortAndRefreshOffline() {
        GenresActivity genres = fromHome(host, R.id.id_genre_tab_sub_heading_tv);
        tapRow(host, genres.mGenres_rv, "Festive");
        // The Festive tile opens a screen class of its own rather than GenreStationsActivity.
        FestiveStationsActivity screen = host.openNext();
        host.waitFor(() -> screen.mAdapter.getItemCount() > 0);
        assertEquals(6, screen.mAdapter.getItemCount());

        sortBy(host, screen, 2);
        // Option 2 orders names in descending order, so the six festive stations run from Yuletide
        // down to Diwali.
        assertEquals(Arrays.asList("Yuletide Cabin", "Tinsel Town Carols", "Tannenbaum Radio", "Snowglobe Holiday Radio",
                "Holly and Ivy Radio", "Diwali Lights Radio"), names(screen.mAdapter.mStationDataList));
        assertEquals("Yuletide Cabin", name(row(host, screen.mStations_rv, 0)));

        // After the sort, row 1 is the second name in that list.
        assertPlaysOnTap(host, row(host, screen.mStations_rv, 1), "Tinsel Town Carols");
        // Leaves the player so the refresh below runs against the festive screen.
        host.back();
        offline(host.app);
        // Refreshing is switched on first, so the assertion below proves that an offline onRefresh
        // turns it off.
        screen.swipeRefreshLayout.setRefreshing(true);
        screen.onRefresh();
        host.idle(Duration.ofMillis(100));
        assertFalse(screen.swipeRefreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, screen.mNoConnection_iv.getVisibility());
    }

    @Test
    public void aGenreWithoutStationsShowsTheEmptyViewAndAReloadKeepsOneDefaultOrder() {
        // A genre with no stations leaves the empty view shown and the list hidden once the load
        // task finishes.
        GenreStationsActivity none = host.open(new Intent(host.app, GenreStationsActivity.class).putExtra("genre", "Polka"));
        host.waitFor(() -> none.mGetRecommendedTask.getStatus() == AsyncTask.Status.FINISHED);
        host.idle(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, none.mNoConnection_iv.getVisibility());
        assertEquals(View.GONE, none.mStations_rv.getVisibility());

        GenreStationsActivity screen = host.open(new Intent(host.app, GenreStationsActivity.class).putExtra("genre", "Jazz"));
        host.waitFor(() -> screen.mAdapter.getItemCount() == 5);
        screen.searchEditText.setText("sax");
        // Clearing the typed search reloads the genre through the load task.
        screen.clearIcon.performClick();
        host.waitFor(() -> screen.mGetRecommendedTask.getStatus() == AsyncTask.Status.FINISHED);
        host.idle(Duration.ofMillis(100));
        sortBy(host, screen, 0);
        // Still five after the default sort, so the reload left the five Jazz rows without
        // repeating any.
        assertEquals(5, screen.mAdapter.getItemCount());
    }
}
