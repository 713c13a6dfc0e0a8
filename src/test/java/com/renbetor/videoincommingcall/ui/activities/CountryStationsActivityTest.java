/*
 * Robolectric tests of the screen that lists one country's stations, driven through AppHost and
 * the StationScreens helpers. They check that more pages load as the list is scrolled, that a
 * heart adds a favourite and that a tap starts playback. They also cover search and its clear
 * button, the four sort options, and the empty view shown when no country is given or the device
 * is offline. Each test builds its own screens, and the After method closes them.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;
import com.renbetor.videoincommingcall.remote.model.CountryListData;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.testing.AppHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountryStationsActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own host.
     */
    final AppHost host = new AppHost();

    /**
     * Runs after every test, failing ones included, so the next test starts with no screens open.
     */
    @After
    public void closeScreens() {
        close(host);
    }

    /** Scrolls to the last row as the user's fling does, and waits for the list to hold count rows. */
    void scrollToBottom(CountryStationsActivity screen, int count) {
        // Scrolling to the last loaded index is what makes the screen fetch the next page.
        screen.mStations_rv.smoothScrollToPosition(screen.mAdapter.getItemCount() - 1);
        // Waits for the scroll to settle as well as for the count, so a following call starts from
        // a list at rest.
        host.waitFor(() -> screen.mAdapter.getItemCount() == count && screen.mStations_rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void countryStationsPageInAndAHeartAndATapWork() {
        CountriesActivity countries = fromHome(host, R.id.id_country_tab_sub_heading_tv);
        tapRow(host, countries.mCountries_rv, "United States");
        CountryStationsActivity screen = host.openNext();
        host.waitFor(() -> screen.mAdapter.getItemCount() > 0);
        assertEquals("United States", ((TextView) screen.findViewById(R.id.screenname)).getText().toString());
        assertEquals(20, screen.mAdapter.getItemCount());

        // Pages of 20, 20 and 8 rows give 40 and then 48 rows, which is why three pages are
        // expected.
        scrollToBottom(screen, 40);
        scrollToBottom(screen, 48);
        assertEquals(3, screen.mTotalPages);

        View first = row(host, screen.mStations_rv, 0);
        String station = name(first);
        first.findViewById(R.id.favorite_ib).performClick();
        host.idle(Duration.ofMillis(100));
        // The toast names the station taken from the row before the click.
        assertEquals(station + " added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_heart_filled_24dp, heart(row(host, screen.mStations_rv, 0)));

        assertPlaysOnTap(host, row(host, screen.mStations_rv, 0), station);
    }

    CountryStationsActivity openUnitedStates() {
        CountryListData country = new CountryListData();
        country.setCountryCode("US");
        country.setCountryName("United States");
        // The country travels as a CountryListData extra under this key. This helper does not wait
        // for loading, so the offline test can inspect the screen as it opens.
        return host.open(new Intent(host.app, CountryStationsActivity.class).putExtra("country_station_country_name", country));
    }

    CountryStationsActivity openUnitedStatesLoaded() {
        CountryStationsActivity screen = openUnitedStates();
        host.waitFor(() -> screen.mAdapter.getItemCount() > 0);
        return screen;
    }

    @Test
    public void searchFiltersAndClearReloadsThePage() {
        CountryStationsActivity screen = openUnitedStatesLoaded();
        screen.searchEditText.setText("jazz");
        // Gives the filtering time to run before the counts are read.
        host.idle(Duration.ofMillis(500));
        assertTrue(screen.mAdapter.getItemCount() >= 1);
        // The filter must keep at least one of the 20 loaded rows but not all of them.
        assertTrue(screen.mAdapter.getItemCount() < 20);
        for (Object station : screen.mAdapter.mStationDataList) {
            StationModel model = (StationModel) station;
            // The name and genre are joined and lowercased, so a match in either field passes.
            assertTrue((model.getStationName() + model.getStationGenre()).toLowerCase().contains("jazz"));
        }
        assertEquals(View.VISIBLE, screen.clearIconView.getVisibility());

        screen.clearIconView.performClick();
        // Clearing the search restarts the load task, and the idle afterwards lets its result
        // reach the adapter.
        host.waitFor(() -> screen.mGetRecommendedTask.getStatus() == AsyncTask.Status.FINISHED);
        host.idle(Duration.ofMillis(100));
        assertEquals(20, screen.mAdapter.getItemCount());
        assertEquals(View.GONE, screen.clearIconView.getVisibility());
        // The reload also leaves exactly one page of 20 rows as the default data.
        assertEquals(20, screen.mDefaultRecommendedData.size());
    }

    @Test
    public void sortOrdersByNameAndGenreAndDefaultRestoresEveryLoadedPage() {
        CountryStationsActivity screen = openUnitedStatesLoaded();
        scrollToBottom(screen, 40);
        // Snapshot of the 40 rows in the order the server sent them, taken before any sort
        // reorders the list.
        List<String> serverOrder = names(new ArrayList<>(screen.mAdapter.mStationDataList));

        sortBy(host, screen, 1);
        List<String> shown = names(screen.mAdapter.mStationDataList);
        List<String> sorted = new ArrayList<>(serverOrder);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, shown);

        sortBy(host, screen, 2);
        // The name-ascending list is re-sorted in reverse, so option 2 must give the exact
        // opposite order.
        sorted.sort(String.CASE_INSENSITIVE_ORDER.reversed());
        assertEquals(sorted, names(screen.mAdapter.mStationDataList));

        sortBy(host, screen, 3);
        List<Object> byGenre = screen.mAdapter.mStationDataList;
        for (int i = 1; i < byGenre.size(); i++) {
            String before = ((StationModel) byGenre.get(i - 1)).getStationGenre();
            String after = ((StationModel) byGenre.get(i)).getStationGenre();
            // Each genre must compare at or after the next one, so option 3 sorts genres in
            // descending order and allows ties.
            assertTrue(before + " before " + after, before.compareToIgnoreCase(after) >= 0);
        }

        sortBy(host, screen, 0);
        // The default option must restore the server order of all 40 loaded rows, not just the
        // first page, and store 0 as the sort preference.
        assertEquals(serverOrder, names(screen.mAdapter.mStationDataList));
        assertEquals(0, PreferenceHelper.getCountryStationSortPref(host.app));
    }

    @Test
    public void openedWithoutACountryItShowsTheDefaultTitleAndTheEmptyView() {
        // No country extra is sent, so the screen falls back to its default title and loads
        // nothing.
        CountryStationsActivity screen = host.open(new Intent(host.app, CountryStationsActivity.class));
        host.waitFor(() -> screen.mGetRecommendedTask.getStatus() == AsyncTask.Status.FINISHED);
        host.idle(Duration.ofMillis(100));
        assertEquals(host.app.getString(R.string.station_toolbar_default_title),
                ((TextView) screen.findViewById(R.id.screenname)).getText().toString());
        assertEquals(View.VISIBLE, screen.mNoConnection_iv.getVisibility());
        assertEquals(0, screen.mAdapter.getItemCount());
    }

    @Test
    public void offlineShowsTheEmptyViewAndATapOnlyToasts() {
        CountryStationsActivity screen = openUnitedStatesLoaded();
        View first = row(host, screen.mStations_rv, 0);
        // The first row is captured while online, then the connection drops before it is tapped.
        offline(host.app);

        first.performClick();
        assertEquals(host.app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // onRefresh is called directly, the same path a swipe would take.
        screen.onRefresh();
        assertEquals(View.VISIBLE, screen.mNoConnection_iv.getVisibility());
        assertEquals(View.GONE, screen.mStations_rv.getVisibility());

        // A screen opened while offline starts straight in the empty view with no rows.
        CountryStationsActivity again = openUnitedStates();
        assertEquals(View.VISIBLE, again.mNoConnection_iv.getVisibility());
        assertEquals(0, again.mAdapter.getItemCount());
    }
}
