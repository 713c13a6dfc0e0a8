/*
 * Drives the screen that lists one language's stations, reached either from the home screen
 * through the languages list or by a direct Intent carrying languageCode and languageName extras.
 * The first test follows a user through sorting, search filtering, favouriting and playing a row.
 * The second cuts the network after a first load and checks that a tap, a refresh and a fresh
 * launch all fall back to the no-network toast or the offline view. Each test uses its own
 * AppHost, and the @After hook closes the screens it opened.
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
public class LanguageStationsActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh host.
     */
    final AppHost host = new AppHost();

    @After
    public void closeScreens() {
        // Runs after every test, passing or failing, so screens left open by one test do not carry
        // into the next.
        close(host);
    }

    @Test
    public void aLanguagesStationsSearchSortTakeAHeartAndPlay() {
        // The typed result shows that this home tile leads to the languages list, where the German
        // row is tapped next.
        LanguagesActivity languages = fromHome(host, R.id.id_recommended_tab_sub_heading_tv);
        tapRow(host, languages.mLanguages_rv, "German");
        LanguageStationsActivity screen = host.openNext();
        // Stations load in the background, so the title and count are read only once the adapter
        // holds rows.
        host.waitFor(() -> screen.mAdapter.getItemCount() > 0);
        assertEquals("German", ((TextView) screen.findViewById(R.id.screenname)).getText().toString());
        // The test data serves five German stations, and every later count on this screen is
        // checked against that five.
        assertEquals(5, screen.mAdapter.getItemCount());

        // Sort option 1 is A to Z, as the expected names show.
        sortBy(host, screen, 1);
        assertEquals(Arrays.asList("Alpenklang Klassik", "Elbe Rock Radio", "Nachrichten Nord", "Rheinwelle",
                "Tannenbaum Radio"), names(screen.mAdapter.mStationDataList));

        // The search is matched without regard to case, so "rock" keeps only "Elbe Rock Radio";
        // the 500 ms idle lets the filter result reach the adapter before it is read.
        screen.searchEditText.setText("rock");
        host.idle(Duration.ofMillis(500));
        assertEquals(Arrays.asList("Elbe Rock Radio"), names(screen.mAdapter.mStationDataList));
        screen.searchEditText.setText("");
        host.idle(Duration.ofMillis(500));
        assertEquals(5, screen.mAdapter.getItemCount());

        // Index 2 is the third row in A to Z order, which shows the sort survived the search being
        // cleared.
        View third = row(host, screen.mStations_rv, 2);
        assertEquals("Nachrichten Nord", name(third));
        third.findViewById(R.id.favorite_ib).performClick();
        // The short idle lets the toast and the redrawn heart appear before they are read.
        host.idle(Duration.ofMillis(100));
        assertEquals("Nachrichten Nord added to favourites", ShadowToast.getTextOfLatestToast());
        // The row is looked up again, so the heart is read from the view that is bound now rather
        // than from the one clicked.
        assertEquals(R.drawable.ic_heart_filled_24dp, heart(row(host, screen.mStations_rv, 2)));

        assertPlaysOnTap(host, row(host, screen.mStations_rv, 2), "Nachrichten Nord");
    }

    @Test
    public void offlineTheListStaysEmptyAndATapOnlyToasts() {
        // Launching with the extras directly skips the languages list; "fra" and "French" give
        // another five-station list.
        LanguageStationsActivity screen = host.open(new Intent(host.app, LanguageStationsActivity.class)
                .putExtra("languageCode", "fra").putExtra("languageName", "French"));
        host.waitFor(() -> screen.mAdapter.getItemCount() == 5);
        // The row is taken while still online; going offline afterwards shows that the tap checks
        // the network at click time and only toasts.
        View first = row(host, screen.mStations_rv, 0);
        offline(host.app);
        first.performClick();
        assertEquals(host.app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The spinner is switched on by hand so that the check below proves that an offline
        // onRefresh turns it off again.
        screen.swipeRefreshLayout.setRefreshing(true);
        screen.onRefresh();
        host.idle(Duration.ofMillis(100));
        assertFalse(screen.swipeRefreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, screen.mNoConnection_iv.getVisibility());

        // A second launch while offline must not load anything: it shows the offline image and an
        // empty list.
        LanguageStationsActivity again = host.open(new Intent(host.app, LanguageStationsActivity.class)
                .putExtra("languageCode", "fra").putExtra("languageName", "French"));
        // Settling first means that a load, had one started, would have finished, so the zero
        // count is not a timing accident.
        host.settle(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, again.mNoConnection_iv.getVisibility());
        assertEquals(0, again.mAdapter.getItemCount());
    }
}
