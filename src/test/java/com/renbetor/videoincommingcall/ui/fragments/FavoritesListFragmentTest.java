/*
 * Robolectric tests of the favourites screen opened from the home screen. Each test stores
 * stations through AppApplication.addToFavorite before opening the screen, then drives the rows'
 * heart buttons and taps. They check that removing a favourite toasts and shrinks the list. They
 * check that two hearts tapped back to back remove only the first row's station. Offline, a tap
 * only toasts, and removing the last favourite swaps the list for the empty message.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import static com.renbetor.videoincommingcall.ui.StationScreens.assertPlaysOnTap;
import static com.renbetor.videoincommingcall.ui.StationScreens.close;
import static com.renbetor.videoincommingcall.ui.StationScreens.fromHome;
import static com.renbetor.videoincommingcall.ui.StationScreens.name;
import static com.renbetor.videoincommingcall.ui.StationScreens.offline;
import static com.renbetor.videoincommingcall.ui.StationScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.testing.AppHost;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesListFragmentTest {

    final AppHost host = new AppHost();

    @After
    public void closeScreens() {
        close(host);
    }

    /**
     * Builds a favourite whose links point at localhost on AppHost.PORT and are keyed by id. For
     * example, id "3" gives /images/3.png and /streams/3.mp3. The region is empty and the country
     * is fixed.
     */
    static StationModel station(String id, String name, String genre) {
        StationModel model = new StationModel();
        model.setStationId(id);
        model.setStationName(name);
        model.setStationGenre(genre);
        model.setStationRegion("");
        model.setStationCountryName("United States");
        model.setStationImage("http://localhost:" + AppHost.PORT + "/images/" + id + ".png");
        model.setStationStreamLink("http://localhost:" + AppHost.PORT + "/streams/" + id + ".mp3");
        return model;
    }

    @Test
    public void theHeartRemovesAFavouriteAndTheListRefreshesAndATapPlays() {
        // Both favourites are stored before the screen opens, so the adapter must show both from
        // the start, with the empty text hidden.
        AppApplication.getInstance().addToFavorite(station("3", "Blue Lantern Jazz", "Jazz"));
        AppApplication.getInstance().addToFavorite(station("1", "Harbor Light FM", "Pop"));
        FavoritesListFragment screen = fromHome(host, R.id.llfavorite);
        assertEquals(2, screen.favoriteAdapter.getItemCount());
        assertEquals(View.GONE, screen.favoriteEmptyTv.getVisibility());

        View first = row(host, screen.favoritesRecycler, 0);
        String removed = name(first);
        first.findViewById(R.id.favorite_ib).performClick();
        host.idle(Duration.ofMillis(200));
        assertEquals(removed + " removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.favoriteAdapter.getItemCount());

        // After the removal the remaining station sits at position 0, so row 0 is fetched afresh,
        // and tapping it must play that station.
        View left = row(host, screen.favoritesRecycler, 0);
        assertPlaysOnTap(host, left, name(left));
    }

    @Test
    public void aHeartTappedBeforeTheRefreshedListIsLaidOutDoesNothing() {
        AppApplication.getInstance().addToFavorite(station("3", "Blue Lantern Jazz", "Jazz"));
        AppApplication.getInstance().addToFavorite(station("1", "Harbor Light FM", "Pop"));
        FavoritesListFragment screen = fromHome(host, R.id.llfavorite);
        View first = row(host, screen.favoritesRecycler, 0);
        View second = row(host, screen.favoritesRecycler, 1);
        String kept = name(second);

        // The second click comes with no idle after the first, so it hits a row view from before
        // the list refresh. The assertions expect that click to be ignored, leaving the second
        // station as the only row.
        first.findViewById(R.id.favorite_ib).performClick();
        second.findViewById(R.id.favorite_ib).performClick();
        assertEquals(1, screen.favoriteAdapter.getItemCount());
        assertEquals(kept, name(row(host, screen.favoritesRecycler, 0)));
    }

    @Test
    public void offlineATapOnlyToastsAndNoFavouritesShowTheMessage() {
        AppApplication.getInstance().addToFavorite(station("3", "Blue Lantern Jazz", "Jazz"));
        FavoritesListFragment screen = fromHome(host, R.id.llfavorite);
        // Going offline after the screen is open keeps the stored favourite listed. The tap must
        // then only toast no_network and start no activity.
        offline(host.app);
        View only = row(host, screen.favoritesRecycler, 0);
        only.performClick();
        assertEquals(host.app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // Removal still works offline. After the 200 ms idle, an empty favourites list must show
        // the message and hide the list.
        only.findViewById(R.id.favorite_ib).performClick();
        host.idle(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, screen.favoriteEmptyTv.getVisibility());
        assertEquals(View.GONE, screen.favoritesRecycler.getVisibility());
    }
}
