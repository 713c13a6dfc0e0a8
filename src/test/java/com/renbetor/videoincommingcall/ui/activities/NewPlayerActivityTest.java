/*
 * Checks the full player screen that MusicServiceTest.playFromCountryList opens after starting a
 * country station. It covers the station labels and play icon, stopping, playing while offline,
 * playing a station whose stream is gone, the playlist and recent tabs, and the volume, favourite,
 * equaliser, sleep timer and share buttons. Helpers read a TextView's text, read the resource id
 * an ImageView's drawable was made from, and set or clear the shadow ConnectivityManager's active
 * network. Playback is followed through the music service's playback manager state and the
 * application's current station, and the tests wait on those rather than on fixed delays wherever
 * the service works asynchronously.
 */
package com.renbetor.videoincommingcall.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.media.service.MusicServiceTest;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.testing.AppHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewPlayerActivityTest {

    final AppHost host = new AppHost();

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int icon(Activity activity, int id) {
        // Compares drawables by the resource they were created from, which is how the icon checks
        // below identify an icon.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected gives an active Wi-Fi network; disconnected sets no active network at all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void showsTheStationItsStateAndTheErrorMessages() {
        NewPlayerActivity player = MusicServiceTest.playFromCountryList(host, 0);
        // Playing, the screen shows the station name, its genre on both the genre and the metadata
        // line, and the stop icon on the action button.
        host.settle(Duration.ofMillis(500));
        assertEquals("Harbor Light FM", text(player, R.id.station_name_tv));
        assertEquals("Pop", text(player, R.id.station_genre_tv));
        assertEquals("Pop", text(player, R.id.station_metadata_tv));
        assertEquals(R.drawable.ic_stop_grey600_24dp, icon(player, R.id.play_action_fab));

        // Tapping the button while playing stops playback: the metadata line reads "Stopped" and
        // the play icon returns.
        player.findViewById(R.id.play_action_fab).performClick();
        host.waitFor(() -> text(player, R.id.station_metadata_tv).equals("Stopped"));
        assertEquals(R.drawable.ic_play_white_48dp, icon(player, R.id.play_action_fab));

        // With no network, a play tap shows the connectivity error in the metadata line instead of
        // playing.
        network(false);
        player.findViewById(R.id.play_action_fab).performClick();
        host.waitFor(() -> text(player, R.id.station_metadata_tv).equals(player.getString(R.string.auto_internet_connectivity_error_message)));

        // a station played long ago whose stream has gone
        network(true);
        // The station is written straight into the recent list through DataSource, which is opened
        // before the write and closed after it.
        StationModel gone = new StationModel();
        gone.setStationId("999");
        gone.setStationName("Old Mill Radio");
        gone.setStationGenre("Folk");
        // The stream link points at the local test server on AppHost.PORT.
        gone.setStationStreamLink("http://localhost:" + AppHost.PORT + "/streams/999.mp3");
        DataSource dataSource = new DataSource(host.app);
        dataSource.open();
        dataSource.addToRecent(gone);
        dataSource.close();
        ((TabLayout) player.findViewById(R.id.tab_layout)).getTabAt(1).select();
        host.idle(Duration.ofMillis(300));
        RecyclerView recent = player.findViewById(R.id.recent_stations_rv);
        recent.getChildAt(0).performClick();
        // The not-available message appears, yet the station name still switches to the tapped
        // station.
        host.waitFor(() -> text(player, R.id.station_metadata_tv).equals(player.getString(R.string.notification_not_available)));
        assertEquals("Old Mill Radio", text(player, R.id.station_name_tv));
    }

    void playing(String station) {
        // Both the current station and the PLAYING state are awaited, because the name can change
        // before the player has started.
        host.waitFor(() -> station.equals(AppApplication.getInstance().getCurrentModel().getStationName())
                && host.musicService().mPlaybackManager.playbackState == PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void playlistAndRecentTabsListTheirStationsAndATapPlays() {
        NewPlayerActivity player = MusicServiceTest.playFromCountryList(host, 0);
        RecyclerView playlist = player.findViewById(R.id.playlist_stations_rv);
        host.idle(Duration.ofMillis(300));
        // The playlist holds the 20 stations of the country list the first station was played
        // from.
        assertEquals(20, playlist.getAdapter().getItemCount());
        TextView firstName = playlist.getChildAt(0).findViewById(R.id.station_name_tv);
        // The playing row's name is drawn in mainbg; when another row starts, the highlight moves
        // there and the old row goes back to maintext.
        assertEquals(player.getColor(R.color.mainbg), firstName.getCurrentTextColor());

        playlist.getChildAt(2).performClick();
        playing("Blue Lantern Jazz");
        host.waitFor(() -> text(player, R.id.station_name_tv).equals("Blue Lantern Jazz"));
        TextView thirdName = playlist.getChildAt(2).findViewById(R.id.station_name_tv);
        assertEquals(player.getColor(R.color.mainbg), thirdName.getCurrentTextColor());
        assertEquals(player.getColor(R.color.maintext), firstName.getCurrentTextColor());

        ((TabLayout) player.findViewById(R.id.tab_layout)).getTabAt(1).select();
        host.idle(Duration.ofMillis(300));
        RecyclerView recent = player.findViewById(R.id.recent_stations_rv);
        // Recent now holds two stations, the latest first: Blue Lantern Jazz, then Harbor Light
        // FM.
        assertEquals(2, recent.getAdapter().getItemCount());
        assertEquals("Blue Lantern Jazz", ((TextView) recent.getChildAt(0).findViewById(R.id.station_name_tv)).getText());
        recent.getChildAt(1).performClick();
        playing("Harbor Light FM");
        // Playing Harbor Light FM again moves it back to the top of the recent list.
        host.waitFor(() -> ((TextView) recent.getChildAt(0).findViewById(R.id.station_name_tv)).getText().equals("Harbor Light FM"));
    }

    @Test
    public void volumeFavouriteEqualiserAndSleepTimerButtons() {
        NewPlayerActivity player = MusicServiceTest.playFromCountryList(host, 0);
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = player.findViewById(R.id.full_player_volume_seekbar);
        // The seekbar spans the music stream's volume range, and moving it sets the stream volume
        // to the same step.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Step 0 shows speakerlow and step 1 shows speakerx.
        assertEquals(R.drawable.speakerlow, icon(player, R.id.full_player_volume_button));
        volume.setProgress(1);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.speakerx, icon(player, R.id.full_player_volume_button));

        player.findViewById(R.id.full_player_favorite_button).performClick();
        host.idle(Duration.ofMillis(100));
        // The favourite tap fills the heart and adds the current station to the application's
        // favourites.
        assertEquals(R.drawable.ic_heart_filled_24dp, icon(player, R.id.full_player_favorite_button));
        assertTrue(AppApplication.getInstance().isStationInFavorite(AppApplication.getInstance().getCurrentModel()));

        player.findViewById(R.id.full_player_equalizer_button).performClick();
        // The equaliser button only shows the equaliser error toast here.
        assertEquals(player.getString(R.string.player_equlizer_error), ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.sleep_timer_button).performClick();
        // The sleep timer button starts SleepTimerActivity.
        assertEquals(SleepTimerActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareButtonOffersTheStationInAChooser() {
        NewPlayerActivity player = MusicServiceTest.playFromCountryList(host, 0);
        player.findViewById(R.id.full_player_share_button).performClick();
        // Share starts a chooser wrapping a text/plain Intent whose text names the station that is
        // playing.
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("I am listening to Harbor Light FM. Listen with me!", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
