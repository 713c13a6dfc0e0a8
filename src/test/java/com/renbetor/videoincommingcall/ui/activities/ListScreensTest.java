/*
 * Exercises the country, genre and language list screens and the explore screen end to end. Each
 * test opens a screen, waits for its background load, then drives the search field, the sort
 * sheet, pull to refresh and row taps. It checks the adapter contents, view visibility, the saved
 * sort preference and the Intent of the next activity. Static helpers give a RecyclerView a fixed
 * size so that its row views exist to click, and read country names from the adapter's backing
 * list. Offline cases cut the network through the shared helper, either before a first load or
 * after it, to reach the cached branch and the offline branch.
 */
package com.renbetor.videoincommingcall.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renbetor.videoincommingcall.ui.StationScreens.fromHome;
import static com.renbetor.videoincommingcall.ui.StationScreens.offline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.helper.Constants;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;
import com.renbetor.videoincommingcall.remote.model.CountryListData;
import com.renbetor.videoincommingcall.testing.AppHost;
import com.renbetor.videoincommingcall.ui.dialogs.ListSortDialog;
import com.renbetor.videoincommingcall.ui.fragments.CustomSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Countries, Genres, Languages and Explore, opened from the home screen's tiles and run against
 * the radio API stand-in (6 countries, 18 genres, 6 languages).
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * JUnit builds a new instance for each test, so every test has its own host and launched
     * screens.
     */
    final AppHost host = new AppHost();

    /**
     * A RecyclerView creates row views only in a layout pass; measuring it exactly at 1080 by 4000
     * pixels and laying it out leaves room for the positions these tests tap, so
     * findViewHolderForAdapterPosition finds a holder for them.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static void tapRow(RecyclerView list, int position) {
        // Positions that have no holder after layout give a NullPointerException here rather than
        // a silent miss.
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads the adapter's backing list, so the names reflect the current filter and sort order
     * rather than what is on screen.
     */
    static List<String> names(CountriesActivity activity) {
        List<String> names = new ArrayList<>();
        for (CountryListData country : activity.mAdapter.mTaskList) names.add(country.getCountryName());
        return names;
    }

    ListSortDialog openSortSheet(CountriesActivity activity) {
        // The click only queues the sort sheet; idling the main looper commits its fragment so it
        // can be found under the tag "TAG", and laying out its list makes its option rows
        // clickable.
        activity.findViewById(R.id.action_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListSortDialog sheet = (ListSortDialog) activity.getSupportFragmentManager().findFragmentByTag("TAG");
        laidOut(sheet.listView);
        return sheet;
    }

    @Test
    public void countriesListFilterClearSortRefreshAndOpenACountry() {
        CountriesActivity countries = fromHome(host, R.id.id_country_tab_sub_heading_tv);
        // The wait covers both the six rows and the progress dialog closing, because the dialog
        // can still be up after the data arrives.
        host.waitFor(() -> countries.mAdapter.getItemCount() == 6 && !countries.mProgressDialog.isShowing());
        assertEquals(View.VISIBLE, countries.mCountries_rv.getVisibility());
        assertEquals("United States", names(countries).get(0));

        // "unit" matches United States and United Kingdom, so two of the six rows remain.
        countries.mEditText.setText("unit");
        host.waitFor(() -> countries.mAdapter.getItemCount() == 2);
        countries.mClear_iv.performClick();
        host.waitFor(() -> countries.mAdapter.getItemCount() == 6 && !countries.mProgressDialog.isShowing());
        assertEquals("", countries.mEditText.getText().toString());

        ListSortDialog sheet = openSortSheet(countries);
        // Option 1 is A to Z; Apply saves 1 as the country preference and re-sorts, which puts
        // Brazil first.
        tapRow(sheet.listView, 1);
        sheet.applyButton.performClick();
        assertEquals(1, PreferenceHelper.getCountrySortPref(countries));
        assertEquals("Brazil", names(countries).get(0));

        // Pull to refresh loads the list again, in the saved order.
        countries.swipeRefreshLayout.setRefreshing(true);
        // onRefresh is called directly in place of the gesture; the reloaded list must come back
        // in the saved A to Z order.
        countries.onRefresh();
        host.waitFor(() -> !countries.mProgressDialog.isShowing() && !countries.swipeRefreshLayout.isRefreshing());
        assertEquals("Brazil", names(countries).get(0));

        // In A to Z order the six are Brazil, France, Germany, India, United Kingdom, United
        // States, so index 5 is the United States; its CountryListData travels in the extra with
        // code "US".
        tapRow(countries.mCountries_rv, 5);
        CountryStationsActivity stations = host.openNext();
        CountryListData country = (CountryListData) stations.getIntent().getSerializableExtra("country_station_country_name");
        assertEquals("US", country.getCountryCode());
    }

    @Test
    public void countriesWithoutNetworkShowTheCachedListThenTheOfflineView() {
        CountriesActivity first = fromHome(host, R.id.id_country_tab_sub_heading_tv);
        // This online visit fills the cache that the offline visit below reads from.
        host.waitFor(() -> first.mAdapter.getItemCount() == 6);
        Activity home = host.back();
        offline(host.app);

        home.findViewById(R.id.id_country_tab_sub_heading_tv).performClick();
        CountriesActivity cached = host.openNext();
        // A null task shows that no network load started; the six rows come from the cache.
        assertNull(cached.mGetCountriesTask);
        assertEquals(6, cached.mAdapter.getItemCount());
        tapRow(cached.mCountries_rv, 0);
        // An offline row tap starts no activity and only shows the no-network toast.
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertEquals(cached.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        // A pull to refresh shows the offline view and its spinner stops.
        cached.swipeRefreshLayout.setRefreshing(true);
        cached.onRefresh();
        host.idle(java.time.Duration.ofMillis(100));
        assertFalse(cached.swipeRefreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, cached.mNoConnection_iv.getVisibility());
        assertEquals(View.GONE, cached.mCountries_rv.getVisibility());
    }

    @Test
    public void countriesSortRules() {
        // The preference is saved before the screen opens, so the first load is already in order
        // 2, Z to A.
        PreferenceHelper.setCountrySortPref(host.app, 2);
        CountriesActivity countries = host.open(CountriesActivity.class);
        host.waitFor(() -> countries.mAdapter.getItemCount() == 6);
        // The saved Z-A order is applied to the loaded list.
        assertEquals(List.of("United States", "United Kingdom", "India", "Germany", "France", "Brazil"), names(countries));
        // onItemClick applies an option without saving it, as the saved value of 2 read further
        // down shows; option 1 is A to Z.
        countries.onItemClick(1);
        assertEquals(List.of("Brazil", "France", "Germany", "India", "United Kingdom", "United States"), names(countries));
        // Station count, highest first; equal counts keep their order.
        countries.onItemClick(3);
        assertEquals(List.of("United States", "United Kingdom", "France", "Germany", "India", "Brazil"), names(countries));
        // Default puts back the API's order from the cache.
        countries.onItemClick(0);
        assertEquals(List.of("United States", "United Kingdom", "Germany", "France", "India", "Brazil"), names(countries));

        // The sheet opens on the saved option; Close drops a new choice.
        ListSortDialog sheet = openSortSheet(countries);
        // Index 2 is the saved option, even though the list currently shows the default order.
        RecyclerView.ViewHolder saved = sheet.listView.findViewHolderForAdapterPosition(2);
        assertTrue(((RadioButton) saved.itemView.findViewById(R.id.rdItemSelector)).isChecked());
        tapRow(sheet.listView, 3);
        sheet.closeButton.performClick();
        // Close drops the choice of option 3: the preference stays 2 and Germany stays at index 2
        // of the default order, where a station count sort would have put France.
        assertEquals(2, PreferenceHelper.getCountrySortPref(countries));
        assertEquals("Germany", names(countries).get(2));

        // Filtering keeps the chosen order.
        countries.onItemClick(2);
        // "r" matches Germany, France and Brazil only, and they stay in the Z to A order chosen
        // just before.
        countries.mEditText.setText("r");
        host.waitFor(() -> countries.mAdapter.getItemCount() == 3);
        assertEquals(List.of("Germany", "France", "Brazil"), names(countries));
    }

    /**
     * On a device, Filter runs performFiltering on its worker thread and hands the result to the
     * main thread later (Robolectric's Filter does both at once in setText): until then the list
     * keeps the rows it shows. Once the result lands, a row tapped before the next layout does
     * nothing.
     */
    void filterAndTapBeforeLayout(EditText field, RecyclerView list, String query, int shown, int matches)
            throws InterruptedException {
        Filter filter = ((Filterable) list.getAdapter()).getFilter();
        // performFiltering is protected, so reflection calls it on a separate thread as a device
        // would; its result is thrown away, and the check after the join shows that filtering
        // alone leaves the shown rows unchanged.
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, query)));
        worker.start();
        worker.join();
        assertEquals(shown, list.getAdapter().getItemCount());

        // The row view is captured from the layout made before the filter result is applied.
        View row = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        // Here setText filters and publishes at once, so the adapter now holds only the matches
        // while the captured row still stands for an old position.
        field.setText(query);
        row.performClick();
        // The stale row's click must start no activity, while the adapter count has already
        // dropped to the match count.
        assertTrue(AppHost.started().isEmpty());
        assertEquals(matches, list.getAdapter().getItemCount());
    }

    @Test
    public void countriesGenresAndLanguagesFilterOnTheMainThreadAndDropATapBeforeLayout() throws InterruptedException {
        CountriesActivity countries = host.open(CountriesActivity.class);
        host.waitFor(() -> countries.mAdapter.getItemCount() == 6 && !countries.mProgressDialog.isShowing());
        // "unit" takes countries from 6 to 2, "jazz" takes genres from 18 to 1 and "an" takes
        // languages from 6 to 2.
        filterAndTapBeforeLayout(countries.mEditText, countries.mCountries_rv, "unit", 6, 2);

        GenresActivity genres = host.open(GenresActivity.class);
        host.waitFor(() -> genres.mAdapter.getItemCount() == 18 && !genres.mProgressDialog.isShowing());
        filterAndTapBeforeLayout(genres.searchEditText, genres.mGenres_rv, "jazz", 18, 1);

        LanguagesActivity languages = host.open(LanguagesActivity.class);
        host.waitFor(() -> languages.mAdapter.getItemCount() == 6 && !languages.mProgressDialog.isShowing());
        filterAndTapBeforeLayout(languages.searchEditText, languages.mLanguages_rv, "an", 6, 2);
    }

    @Test
    public void genresGridFilterRefreshAndOpenFestiveOrGenreStations() {
        GenresActivity genres = fromHome(host, R.id.id_genre_tab_sub_heading_tv);
        host.waitFor(() -> genres.mAdapter.getItemCount() == 18 && !genres.mProgressDialog.isShowing());
        assertEquals(View.VISIBLE, genres.mGenres_rv.getVisibility());

        // "fest" leaves one genre, and its tile opens the festive station screen rather than the
        // genre station screen.
        genres.searchEditText.setText("fest");
        host.waitFor(() -> genres.mAdapter.getItemCount() == 1);
        tapRow(genres.mGenres_rv, 0);
        assertTrue(host.openNext() instanceof FestiveStationsActivity);
        host.back();

        genres.searchEditText.setText("jazz");
        host.waitFor(() -> genres.mAdapter.getItemCount() == 1);
        tapRow(genres.mGenres_rv, 0);
        GenreStationsActivity jazz = host.openNext();
        // A regular genre passes its name to the genre station screen in the "genre" extra.
        assertEquals("Jazz", jazz.getIntent().getStringExtra("genre"));
        host.back();

        // The search is cleared before the refresh so that the reloaded grid shows all 18 genres.
        genres.searchEditText.setText("");
        genres.onRefresh();
        host.waitFor(() -> !genres.mProgressDialog.isShowing() && genres.mAdapter.getItemCount() == 18);
    }

    @Test
    public void genresWithoutNetworkShowTheOfflineView() {
        // The network is cut before the screen opens, so no load task is ever created.
        offline(host.app);
        GenresActivity genres = fromHome(host, R.id.id_genre_tab_sub_heading_tv);
        assertNull(genres.mGetGenresTask);
        assertEquals(View.VISIBLE, genres.mNoConnection_iv.getVisibility());
        assertEquals(View.GONE, genres.mGenres_rv.getVisibility());
    }

    @Test
    public void backOnTheLoadingDialogCancelsTheLoad() {
        List<Runnable> held = new ArrayList<>();
        // Background work is collected instead of run, which holds the genre load back and keeps
        // the progress dialog on screen.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        GenresActivity genres = Robolectric.buildActivity(GenresActivity.class).setup().get();
        assertTrue(genres.mProgressDialog.isShowing());

        // A full back key press, down then up, goes to the dialog and cancels the load task.
        genres.mProgressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        genres.mProgressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(genres.mGetGenresTask.isCancelled());
        // The held work runs only after cancelling; AsyncTask calls onCancelled instead of
        // onPostExecute for a cancelled task, so the adapter stays empty once the dialog closes.
        held.forEach(Runnable::run);
        host.settle(java.time.Duration.ofMillis(300));
        assertFalse(genres.mProgressDialog.isShowing());
        assertEquals(0, genres.mAdapter.getItemCount());
    }

    @Test
    public void languagesListFilterRefreshAndOpenLanguageStations() {
        LanguagesActivity languages = fromHome(host, R.id.id_recommended_tab_sub_heading_tv);
        host.waitFor(() -> languages.mAdapter.getItemCount() == 6 && !languages.mProgressDialog.isShowing());
        assertEquals(View.GONE, languages.mNoConnection_iv.getVisibility());
        assertEquals(View.VISIBLE, languages.mLanguages_rv.getVisibility());

        // A refresh while online reloads the same six languages.
        languages.onRefresh();
        host.waitFor(() -> !languages.mProgressDialog.isShowing());
        assertEquals(6, languages.mAdapter.getItemCount());

        languages.searchEditText.setText("an");
        host.waitFor(() -> languages.mAdapter.getItemCount() == 2);
        // Of the two "an" matches, index 1 is German, and both its name and its code "deu" go to
        // the next screen as extras.
        tapRow(languages.mLanguages_rv, 1);
        LanguageStationsActivity german = host.openNext();
        assertEquals("German", german.getIntent().getStringExtra("languageName"));
        assertEquals("deu", german.getIntent().getStringExtra("languageCode"));
    }

    @Test
    public void languagesWithoutNetworkShowTheOfflineView() {
        offline(host.app);
        LanguagesActivity languages = fromHome(host, R.id.id_recommended_tab_sub_heading_tv);
        assertNull(languages.mGetLanguagesTask);
        // Refreshing while offline starts no load and keeps the offline view in place of the list.
        languages.onRefresh();
        assertEquals(View.VISIBLE, languages.mNoConnection_iv.getVisibility());
        assertEquals(View.GONE, languages.mLanguages_rv.getVisibility());
    }

    @Test
    public void exploreKeywordTilesOpenTheirSearchAndTheCountryTileOpensCountries() {
        ExploreActivity explore = fromHome(host, R.id.explorermore);
        // Tiles and words are parallel arrays: clicking tiles[i] must launch the custom search
        // with Constants.customesearchword set to words[i], for example R.id.ll_sports with
        // "Sport".
        int[] tiles = {R.id.rel_pop, R.id.arts, R.id.comedy, R.id.jazz, R.id.oldies, R.id.hits, R.id.hiphop,
                R.id.rel_rock, R.id.rel_music, R.id.ll_decades, R.id.ll_sports, R.id.ll_podcast, R.id.ll_news, R.id.ll_talk};
        String[] words = {"Pop", "Arts", "Comedy", "Jazz", "Oldies", "Hits", "Hiphop", "Rock", "Music", "Decades",
                "Sport", "Podcast", "News", "Talk"};
        for (int i = 0; i < tiles.length; i++) {
            explore.findViewById(tiles[i]).performClick();
            Intent search = AppHost.started().get(0);
            // The launched Intent's component is CustomSearchFragment, which the test later opens
            // as an activity.
            assertEquals(CustomSearchFragment.class.getName(), search.getComponent().getClassName());
            assertEquals(words[i], Constants.customesearchword);
        }

        // Jazz is opened for real this time and must list at least two results.
        explore.findViewById(R.id.jazz).performClick();
        CustomSearchFragment jazz = host.openNext();
        host.waitFor(() -> jazz.mAdapter.getItemCount() >= 2);
        host.back();

        explore.findViewById(R.id.ll_country).performClick();
        CountriesActivity countries = host.openNext();
        host.waitFor(() -> countries.mAdapter.getItemCount() == 6);
    }

    @Test
    public void exploreCountryTileWithoutNetworkShowsTheOfflineView() {
        ExploreActivity explore = fromHome(host, R.id.explorermore);
        // The network is cut after the explore screen is up, so only the countries screen opened
        // from it runs offline.
        offline(host.app);
        explore.findViewById(R.id.ll_country).performClick();
        CountriesActivity countries = host.openNext();
        assertNull(countries.mGetCountriesTask);
        assertEquals(View.VISIBLE, countries.mNoConnection_iv.getVisibility());
        assertEquals(View.GONE, countries.mCountries_rv.getVisibility());
    }
}
