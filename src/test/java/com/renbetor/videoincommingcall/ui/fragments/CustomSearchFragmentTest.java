/*
 * Robolectric tests of the keyword screen reached from the home explore tile, with one AppHost
 * whose screens close after each test. openKeyword clicks a keyword tile, takes the next opened
 * CustomSearchFragment and waits for its search task to finish before any assertion reads the
 * adapter or rows. One test checks the title, the listed stations, favouriting a row and playing
 * it; the other checks that a tap while offline only toasts.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import static com.renbetor.videoincommingcall.ui.StationScreens.assertPlaysOnTap;
import static com.renbetor.videoincommingcall.ui.StationScreens.close;
import static com.renbetor.videoincommingcall.ui.StationScreens.fromHome;
import static com.renbetor.videoincommingcall.ui.StationScreens.heart;
import static com.renbetor.videoincommingcall.ui.StationScreens.name;
import static com.renbetor.videoincommingcall.ui.StationScreens.offline;
import static com.renbetor.videoincommingcall.ui.StationScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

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
public class CustomSearchFragmentTest {

    final AppHost host = new AppHost();

    @After
    public void closeScreens() {
        close(host);
    }

    CustomSearchFragment openKeyword(int tile) {
        Activity explore = fromHome(host, R.id.explorermore);
        explore.findViewById(tile).performClick();
        CustomSearchFragment screen = host.openNext();
        // Polling the task status waits for the search reply itself rather than a guessed delay;
        // the 100 ms idle after it gives work posted from the reply time to run.
        host.waitFor(() -> screen.mGetSearchedTask.getStatus() == AsyncTask.Status.FINISHED);
        host.idle(Duration.ofMillis(100));
        return screen;
    }

    @Test
    public void anExploreKeywordShowsItsStationsToFavouriteAndPlay() {
        CustomSearchFragment screen = openKeyword(R.id.jazz);
        assertEquals("Jazz", ((TextView) screen.findViewById(R.id.screenname)).getText().toString());
        assertTrue(screen.mAdapter.getItemCount() >= 2);
        // Name and genre are joined, so a station passes when either one contains "Jazz"
        // (case-sensitive). A name ending "Ja" with a genre starting "zz" would also pass.
        for (Object station : screen.mAdapter.mStationDataList) {
            StationModel model = (StationModel) station;
            assertTrue((model.getStationName() + model.getStationGenre()).contains("Jazz"));
        }

        View second = row(host, screen.mSearch_rv, 1);
        String station = name(second);
        second.findViewById(R.id.favorite_ib).performClick();
        host.idle(Duration.ofMillis(100));
        assertEquals(station + " added to favourites", ShadowToast.getTextOfLatestToast());
        // Row 1 is looked up again so the icon is read from the row as shown after the favourite
        // was added.
        assertEquals(R.drawable.ic_heart_filled_24dp, heart(row(host, screen.mSearch_rv, 1)));

        assertPlaysOnTap(host, row(host, screen.mSearch_rv, 1), station);
    }

    @Test
    public void offlineATapOnlyToasts() {
        CustomSearchFragment screen = openKeyword(R.id.hits);
        View first = row(host, screen.mSearch_rv, 0);
        // The row is fetched while still online. The null next activity shows the tap started no
        // screen.
        offline(host.app);
        first.performClick();
        assertEquals(host.app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
