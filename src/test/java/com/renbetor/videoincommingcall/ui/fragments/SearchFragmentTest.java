/*
 * Robolectric tests of the search screen opened from home. openSearch waits until the trending
 * chips have loaded. waitForReply waits for the current search task to finish and then idles
 * briefly, before assertions read the results. A search starts either from a trending chip click
 * or from setting the edit text and firing IME_ACTION_SEARCH. The tests cover switching between
 * the trending panel and the result list, the clear button, and the no-results message and its
 * hiding after a later hit. They also check that a blank or offline query starts no new task.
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.chip.Chip;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.asynctask.GetSearchedListTask;
import com.renbetor.videoincommingcall.testing.AppHost;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    final AppHost host = new AppHost();

    @After
    public void closeScreens() {
        close(host);
    }

    SearchFragment openSearch() {
        SearchFragment screen = fromHome(host, R.id.llsearch);
        // Two or more chips show the trending reply has been applied, and the chip test picks
        // among them.
        host.waitFor(() -> screen.mTrendingSearchChipGroup.getChildCount() >= 2);
        return screen;
    }

    void waitForReply(SearchFragment screen) {
        host.waitFor(() -> screen.mGetSearchedTask.getStatus() == AsyncTask.Status.FINISHED);
        host.idle(Duration.ofMillis(100));
    }

    @Test
    public void aTrendingChipSearchesClearBringsTrendingBackAndAResultPlays() {
        SearchFragment screen = openSearch();
        assertEquals(View.VISIBLE, screen.mTrendingSearch_cl.getVisibility());

        // Starts from the first chip and switches to one whose text is exactly "Jazz" if present,
        // so the test still runs when the trending list lacks it. contentEquals compares the
        // chip's CharSequence directly.
        Chip chip = (Chip) screen.mTrendingSearchChipGroup.getChildAt(0);
        for (int i = 0; i < screen.mTrendingSearchChipGroup.getChildCount(); i++) {
            Chip each = (Chip) screen.mTrendingSearchChipGroup.getChildAt(i);
            if ("Jazz".contentEquals(each.getText())) chip = each;
        }
        chip.performClick();
        waitForReply(screen);
        assertEquals(chip.getText().toString(), screen.mSearch_edt.getText().toString());
        assertEquals(View.VISIBLE, screen.mSearch_rv.getVisibility());
        assertEquals(View.GONE, screen.mTrendingSearch_cl.getVisibility());
        assertTrue(screen.mAdapter.getItemCount() >= 2);

        screen.mClear_iv.performClick();
        // Clearing fetches trending again, so the wait is on the trending task, not the search
        // task, before checking that the panel is back.
        host.waitFor(() -> screen.mTrendingSearchTask.getStatus() == AsyncTask.Status.FINISHED);
        host.idle(Duration.ofMillis(100));
        assertEquals("", screen.mSearch_edt.getText().toString());
        assertEquals(View.VISIBLE, screen.mTrendingSearch_cl.getVisibility());
        assertEquals(View.GONE, screen.mSearch_rv.getVisibility());

        // The query is submitted by firing the search editor action after setting the text, as a
        // keyboard's search key does.
        screen.mSearch_edt.setText("lantern");
        screen.mSearch_edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForReply(screen);
        // The lowercase query must find "Blue Lantern Jazz" as the first row.
        View result = row(host, screen.mSearch_rv, 0);
        assertEquals("Blue Lantern Jazz", name(result));
        assertPlaysOnTap(host, result, "Blue Lantern Jazz");
    }

    @Test
    public void resultsAfterAnEmptySearchHideTheNoResultsMessage() {
        SearchFragment screen = openSearch();
        screen.mSearch_edt.setText("zzqx");
        screen.mSearch_edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForReply(screen);
        assertEquals(View.VISIBLE, screen.mSearchEmpty_tv.getVisibility());

        screen.mSearch_edt.setText("lantern");
        screen.mSearch_edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForReply(screen);
        assertEquals(View.VISIBLE, screen.mSearch_rv.getVisibility());
        assertEquals(View.GONE, screen.mSearchEmpty_tv.getVisibility());
    }

    @Test
    public void blankUnknownAndOfflineSearches() {
        SearchFragment screen = openSearch();
        screen.mSearch_edt.setText("   ");
        screen.mSearch_edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A whitespace-only query counts as blank. No search has run yet in this test, so a null
        // task field proves nothing was sent.
        assertNull("a blank query is not sent", screen.mGetSearchedTask);

        screen.mSearch_edt.setText("zzqx");
        screen.mSearch_edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForReply(screen);
        assertEquals(host.app.getString(R.string.search_empty_data_desc), screen.mSearchEmpty_tv.getText().toString());
        assertEquals(View.VISIBLE, screen.mSearchEmpty_tv.getVisibility());
        assertEquals(View.GONE, screen.mSearch_rv.getVisibility());

        // The last search's task is kept, so assertSame proves the offline query created no new
        // task.
        GetSearchedListTask sent = screen.mGetSearchedTask;
        offline(host.app);
        screen.mSearch_edt.setText("jazz");
        screen.mSearch_edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertSame("nothing is sent offline", sent, screen.mGetSearchedTask);
    }
}
