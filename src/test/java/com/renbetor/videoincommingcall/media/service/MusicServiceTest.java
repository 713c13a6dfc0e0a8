/*
 * Drives the app under Robolectric the way a user and the system would, then checks what
 * MusicService does in response. playFromCountryList walks from the home screen through the
 * country list and a country's station list to the player, and waits until the service's playback
 * manager reports STATE_PLAYING. The tests then check the foreground notification and its buttons,
 * the playlist position, headset key broadcasts, and a media-browser client using the car
 * package's name. All helpers go through the one AppHost field, whose musicService() keeps
 * returning the service it built first. Every wait is a host.waitFor call, which fails after 15
 * seconds.
 */
package com.renbetor.videoincommingcall.media.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.media.utils.MediaDataHelper;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.testing.AppHost;
import com.renbetor.videoincommingcall.ui.activities.NewPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JUnit makes a new instance for each test, so each test gets its own AppHost and MusicService;
 * the API server is static in AppHost and is started only once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /**
     * Building the host starts the local API server if no server answers yet, and makes the shadow
     * media player accept only URLs that answer a HEAD with 200.
     */
    final AppHost host = new AppHost();

    /** From the launcher: home, Countries, the first country, then a tap on the station at row. */
    public static NewPlayerActivity playFromCountryList(AppHost host, int row) {
        // startApp returns the home screen after the splash, and openNext has already closed any
        // house ad shown on top.
        Activity home = host.startApp();
        home.findViewById(R.id.id_country_tab_sub_heading_tv).performClick();
        RecyclerView countries = host.openNext().findViewById(R.id.country_recycler_view);
        // Rows bind only after the network reply arrives on a worker thread, so clicking before
        // children exist would throw on getChildAt.
        host.waitFor(() -> countries.getChildCount() > 0);
        countries.getChildAt(0).performClick();
        // The station list of the chosen country reuses the same RecyclerView id as the country
        // list.
        RecyclerView stations = host.openNext().findViewById(R.id.country_recycler_view);
        // Uses a strict greater-than so that the row index exists; for example, row 2 needs at
        // least three bound children.
        host.waitFor(() -> stations.getChildCount() > row);
        stations.getChildAt(row).performClick();
        NewPlayerActivity player = host.openNext();
        // Opening the player is not enough, because the stream is prepared asynchronously;
        // returning only once playing lets callers assert on the notification and the current
        // station.
        waitForState(host, PlaybackStateCompat.STATE_PLAYING);
        return player;
    }

    public static void waitForState(AppHost host, int state) {
        // Polls the manager's own playbackState field rather than the session's published state.
        host.waitFor(() -> host.musicService().mPlaybackManager.playbackState == state);
    }

    Notification notification() {
        // Reads the notification posted under the service's foreground id; it returns null once
        // that notification is cancelled, which the destroy check relies on.
        return shadowOf(host.musicService().notificationManager).getNotification(10110);
    }

    /** What the system does when the user taps one of the notification's buttons. */
    void tap(Notification.Action button) throws Exception {
        // Fires the button's PendingIntent as the system would. The 300 ms settle runs waitFor,
        // which hands any start of MusicService to its onStartCommand.
        button.actionIntent.send();
        host.settle(java.time.Duration.ofMillis(300));
    }

    String action(Notification.Action button) {
        // The shadow keeps the Intent wrapped by the PendingIntent, so its action names the
        // service command the button sends.
        return shadowOf(button.actionIntent).getSavedIntent().getAction();
    }

    @Test
    public void tappedStationPlaysInTheForegroundGoesToRecentAndTheNotificationButtonsWork() throws Exception {
        // The first row of the first country is expected to be the station named "Harbor Light
        // FM".
        playFromCountryList(host, 0);
        MusicService service = host.musicService();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.mediaSession.getController().getPlaybackState().getState());
        assertEquals(10110, shadowOf(service).getLastForegroundNotificationId());

        // Opens the app's database directly; the station just played must be the first entry of
        // the recent list.
        DataSource dataSource = new DataSource(host.app);
        dataSource.open();
        assertEquals("Harbor Light FM", dataSource.getAllRecent().get(0).getStationName());
        dataSource.close();

        Notification playing = notification();
        assertEquals("Harbor Light FM", playing.extras.getString(Notification.EXTRA_TITLE));
        // While playing, the buttons are ordered stop, destroy, share.
        assertEquals(MusicService.ACTION_STOP, action(playing.actions[0]));
        assertEquals(MusicService.ACTION_DESTROY, action(playing.actions[1]));
        assertEquals(MusicService.ACTION_SHARE, action(playing.actions[2]));

        // The stop button only pauses playback: the state becomes PAUSED, not STOPPED, and the
        // first slot is reposted with the play action.
        tap(playing.actions[0]);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.mPlaybackManager.playbackState);
        assertEquals(MusicService.ACTION_PLAY, action(notification().actions[0]));

        // The notification is read again because the service reposts it; the earlier reference
        // would still hold the stop action.
        tap(notification().actions[0]);
        waitForState(host, PlaybackStateCompat.STATE_PLAYING);

        // Share must start a chooser whose wrapped text intent mentions the station;
        // getNextStartedActivity takes the latest start off the application's queue.
        tap(notification().actions[2]);
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("Harbor Light FM"));

        // Destroy must stop playback, cancel the notification and make the service stop itself.
        tap(notification().actions[1]);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, service.mPlaybackManager.playbackState);
        assertNull(notification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theTappedRowIsThePlaylistsCurrentPosition() {
        // Uses row 2 so the position check cannot pass by default at 0; the list needs at least
        // three stations.
        playFromCountryList(host, 2);
        assertEquals(2, MediaDataHelper.getInstance().getCurrentPosition());
        // The playlist entry at the current position must be the same station the application
        // holds as its current model.
        StationModel current = (StationModel) MediaDataHelper.getInstance().getCurrentPlaylist().get(2);
        assertEquals(current.getStationName(), AppApplication.getInstance().getCurrentModel().getStationName());
    }

    /** A car's media app: a client that has the car package's name. */
    static final class CarApp extends ContextWrapper {
        /**
         * Wraps the application so that every call except getPackageName goes to it.
         */
        CarApp(android.content.Context base) {
            super(base);
        }

        @Override
        public String getPackageName() {
            // The test also registers this name for the process uid, so a uid-to-package lookup
            // lists it.
            return "com.google.android.projection.gearhead";
        }
    }

    /** The system hands a headset key to the app's MediaButtonReceiver. */
    void headset(int keyCode) {
        // Only an ACTION_DOWN key event is sent, restricted to the app's own package so the app's
        // media button receiver gets it; the settle lets the command reach the session.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(host.app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        host.settle(java.time.Duration.ofMillis(300));
    }

    @Test
    public void headsetButtonsPauseAndResume() {
        playFromCountryList(host, 0);
        // KEYCODE_MEDIA_PAUSE must bring the manager to PAUSED, and KEYCODE_MEDIA_PLAY must bring
        // it back to PLAYING.
        headset(KeyEvent.KEYCODE_MEDIA_PAUSE);
        waitForState(host, PlaybackStateCompat.STATE_PAUSED);
        headset(KeyEvent.KEYCODE_MEDIA_PLAY);
        waitForState(host, PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void carClientBrowsesTheLibraryAndPlaysByIdAndByVoice() {
        // Building the service first registers its binder for bindService, so browser.connect
        // below reaches it.
        MusicService service = host.musicService();
        // Replaces the uid's package list that musicService() set, adding the car name alongside
        // the app's own.
        shadowOf(host.app.getPackageManager()).setPackagesForUid(Process.myUid(), host.app.getPackageName(), "com.google.android.projection.gearhead");
        CarApp car = new CarApp(host.app);
        MediaBrowserCompat browser = new MediaBrowserCompat(car, new ComponentName(host.app, MusicService.class), new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        host.waitFor(browser::isConnected);
        // A client reporting the car package gets the full root id.
        assertEquals("__ROOT__", browser.getRoot());

        List<MediaBrowserCompat.MediaItem> root = children(browser, "__ROOT__");
        // The root holds exactly three browsable children, in the order Favourites, Recent,
        // Featured.
        assertEquals(3, root.size());
        assertEquals("Favourites", root.get(0).getDescription().getTitle().toString());
        assertEquals("Recent", root.get(1).getDescription().getTitle().toString());
        assertEquals("Featured", root.get(2).getDescription().getTitle().toString());
        List<MediaBrowserCompat.MediaItem> featured = children(browser, root.get(2).getMediaId());
        // Featured must have at least two items, because the second one is played by id below.
        assertTrue(featured.size() > 1);
        assertTrue(featured.get(0).isPlayable());

        MediaControllerCompat controller = new MediaControllerCompat(car, browser.getSessionToken());
        controller.getTransportControls().playFromMediaId(featured.get(1).getMediaId(), null);
        waitForState(host, PlaybackStateCompat.STATE_PLAYING);
        // Playing by media id must make that item's station the application's current model,
        // matched by title.
        assertEquals(featured.get(1).getDescription().getTitle().toString(), AppApplication.getInstance().getCurrentModel().getStationName());

        // The query is only part of a station name; the wait holds until the current model is the
        // full-named station, and then until it plays.
        controller.getTransportControls().playFromSearch("Blue Lantern", null);
        host.waitFor(() -> "Blue Lantern Jazz".equals(AppApplication.getInstance().getCurrentModel().getStationName()));
        waitForState(host, PlaybackStateCompat.STATE_PLAYING);

        // A client reporting only the app's package gets the empty root, even though the uid now
        // also lists the car name.
        MediaBrowserCompat appBrowser = new MediaBrowserCompat(host.app, new ComponentName(host.app, MusicService.class), new MediaBrowserCompat.ConnectionCallback(), null);
        appBrowser.connect();
        host.waitFor(appBrowser::isConnected);
        assertEquals("_EMPTY_ROOT_", appBrowser.getRoot());
    }

    /**
     * Subscribes, waits for the first non-empty load, and unsubscribes before returning. A parent
     * with no children never ends the wait and fails on the timeout.
     */
    List<MediaBrowserCompat.MediaItem> children(MediaBrowserCompat browser, String parentId) {
        List<MediaBrowserCompat.MediaItem> loaded = new ArrayList<>();
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaBrowserCompat.MediaItem> children) {
                loaded.addAll(children);
            }
        });
        host.waitFor(() -> !loaded.isEmpty());
        browser.unsubscribe(parentId);
        return loaded;
    }
}
