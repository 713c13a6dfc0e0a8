/*
 * Opens the home screen's music tile against a content provider registered for the MediaStore
 * authority, which always returns the same two songs. The test checks the library list's count and
 * the second row's texts. It then registers media info for that song's content URI so the shadow
 * player can prepare it, clicks the row, and checks MusicPlayer's static state and the now-playing
 * label. The @After method clears MusicPlayer's static player so no state carries into the next
 * test.
 */
package com.renbetor.videoincommingcall.music.android.vanilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.testing.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import player.MusicPlayer;

/** The home screen's music tile lists the device's songs and plays a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    /** The device's media store: two songs. */
    public static class DeviceSongs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row fills the caller's first three projection columns in order as id, title and
            // artist; MatrixCursor rejects a projection of any other width. Selection, arguments
            // and order are ignored, so every query gets the same two rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{11L, "Morning Tide", "Harbour Band"});
            cursor.addRow(new Object[]{12L, "Night Train", "Slow Wheels"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void releasePlayer() {
        // The player is held in a static field, so it is cleared after each test.
        MusicPlayer.mediaPlayer = null;
    }

    @Test
    public void listsTheDeviceSongsAndPlaysATappedOne() {
        // The provider must be registered before the app starts, so the library's query reaches
        // it.
        Robolectric.buildContentProvider(DeviceSongs.class).create(MediaStore.AUTHORITY);
        AppHost host = new AppHost();
        host.startApp().findViewById(R.id.rl_musicplayer).performClick();
        LibraryActivity library = host.openNext();

        ListView list = library.findViewById(R.id.library_list);
        assertEquals(2, list.getAdapter().getCount());
        // getView(1, ...) builds the second row directly, with no layout pass.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Night Train", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Slow Wheels", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // Id 12 under the external audio URI is the "Night Train" row.
        Uri song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 12);
        // Registers 180000 ms of media with a zero preparation delay for this source, so the
        // shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(library, song), new ShadowMediaPlayer.MediaInfo(180000, 0));
        shadowOf(list).performItemClick(1);

        assertTrue(MusicPlayer.isPlaying());
        assertEquals("Night Train", ((TextView) library.findViewById(R.id.library_now_playing)).getText().toString());
    }
}
