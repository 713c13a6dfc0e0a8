/*
 * Checks the favourites and recent-station tables, through AppApplication's favourite methods and
 * through a DataSource opened on the application. Each DataSource use sits between open and close.
 */
package com.renbetor.videoincommingcall.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    /**
     * A new object with the same id and name counts as the same station, as the replay below
     * shows.
     */
    static StationModel station(String id, String name) {
        StationModel model = new StationModel();
        model.setStationId(id);
        model.setStationName(name);
        model.setStationGenre("Jazz");
        model.setStationStreamLink("http://localhost:8765/streams/" + id + ".mp3");
        return model;
    }

    @Test
    public void favouriteIsAddedOnceThenRemovedThroughTheApplication() {
        AppApplication app = AppApplication.getInstance();
        StationModel model = station("7", "Blue Lake FM");

        // addToFavorite returns true only when it adds, so a second add of the same station
        // returns false; remove follows the same rule.
        assertTrue(app.addToFavorite(model));
        assertFalse(app.addToFavorite(model));
        assertTrue(app.isStationInFavorite(model));

        DataSource dataSource = new DataSource(app);
        dataSource.open();
        // Favourites written through the application are read here by a separate DataSource, so
        // both use the same database.
        assertEquals(1, dataSource.getFavoriteListSize());
        assertEquals("Blue Lake FM", dataSource.getFavoriteList().get(0).getStationName());
        dataSource.close();

        assertTrue(app.removeStationFromFavorite(model));
        assertFalse(app.removeStationFromFavorite(model));
        assertFalse(app.isStationInFavorite(model));
    }

    @Test
    public void recentCountsReplaysAndListsTheNewestFirst() throws Exception {
        DataSource dataSource = new DataSource(AppApplication.getInstance());
        dataSource.open();
        // An empty recent table gives null rather than an exception.
        assertNull(dataSource.getMostRecentStation());

        dataSource.addToRecent(station("1", "One"));
        dataSource.addToRecent(station("2", "Two"));
        StationModel replayed = dataSource.addToRecent(station("1", "One"));

        // Replaying station 1 returns its row with timesPlayed "2", kept as text, and adds no row:
        // two ids give two rows.
        assertEquals("2", replayed.getTimesPlayed());
        List<StationModel> recent = dataSource.getAllRecent();
        assertEquals(2, recent.size());
        // Station 1, played last, comes before station 2, so the list is ordered by last play, not
        // by first.
        assertEquals("1", recent.get(0).getStationId());
        assertEquals("2", recent.get(1).getStationId());
        assertEquals("1", dataSource.getMostRecentStation().getStationId());
        dataSource.close();
    }
}
