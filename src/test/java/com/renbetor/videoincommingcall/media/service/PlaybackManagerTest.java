/*
 * Checks the playback states that MusicService's session publishes to a MediaControllerCompat
 * bound to its token, and what the service does on pause and stop. A callback records every
 * published state in order. play() sets the application's current model, sends play(), waits past
 * the connecting, buffering and none states, and returns the last state that is not NONE. Stations
 * point at the local server's /streams paths, and whether a URL answers decides whether the shadow
 * player can prepare it. The tests cover playlist links, failure codes, and how pause and stop
 * affect the notification and the service's self-stop.
 */
package com.renbetor.videoincommingcall.media.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.testing.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

/** The session a controller sees as PlaybackManager turns LocalPlayback's reports into states. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackManagerTest {

    final AppHost host = new AppHost();
    /**
     * Field initializers run in order: the service must exist before the controller reads its
     * session token.
     */
    final MusicService service = host.musicService();
    final MediaControllerCompat controller = new MediaControllerCompat(host.app, service.mediaSession.getSessionToken());
    /**
     * Holds every state the callback receives; play() clears it so each call sees only its own
     * states.
     */
    final List<PlaybackStateCompat> published = new ArrayList<>();

    {
        // This instance initializer runs after the fields above, so the controller and the list
        // already exist; callbacks arrive only while AppHost runs the main looper.
        controller.registerCallback(new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                published.add(state);
            }
        });
    }

    static StationModel station(String id, String link) {
        StationModel station = new StationModel();
        station.setStationId(id);
        station.setStationName("Station " + id);
        station.setStationImage("");
        station.setStationStreamLink("http://localhost:" + AppHost.PORT + "/streams/" + link);
        return station;
    }

    /** Plays the station as a tap in a list does, and returns the last state published. */
    PlaybackStateCompat play(StationModel station) {
        published.clear();
        // play() carries no media id, so the session plays whatever the application holds as its
        // current model.
        AppApplication.getInstance().setCurrentModel(station);
        controller.getTransportControls().play();
        // Waits for a state other than CONNECTING, BUFFERING or NONE, meaning playback started or
        // failed.
        host.waitFor(() -> published.stream().anyMatch(s -> s.getState() != PlaybackStateCompat.STATE_CONNECTING
                && s.getState() != PlaybackStateCompat.STATE_BUFFERING && s.getState() != PlaybackStateCompat.STATE_NONE));
        // Drops NONE states and keeps the last remaining one; get() cannot fail here because the
        // wait already saw a non-NONE state.
        return published.stream().filter(s -> s.getState() != PlaybackStateCompat.STATE_NONE).reduce((a, b) -> b).get();
    }

    @Test
    public void playlistLinksPlayTheStreamTheyName() {
        assertEquals(PlaybackStateCompat.STATE_PLAYING, play(station("2", "2.pls")).getState());
        // Assumes the manager's playback is a LocalPlayback so its MediaPlayer can be inspected.
        LocalPlayback playback = (LocalPlayback) service.mPlaybackManager.playback;
        // The player must be given the mp3 named inside the .pls, not the playlist URL itself.
        assertEquals(DataSource.toDataSource("http://localhost:" + AppHost.PORT + "/streams/2.mp3"), shadowOf(playback.mediaPlayer).getDataSource());

        // .m3u links are resolved the same way, to 11.mp3.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, play(station("11", "11.m3u")).getState());
        assertEquals(DataSource.toDataSource("http://localhost:" + AppHost.PORT + "/streams/11.mp3"), shadowOf(playback.mediaPlayer).getDataSource());

        // This playlist link must end STOPPED with ERROR_STATION_NOT_AVAILABLE instead of playing.
        PlaybackStateCompat missing = play(station("998", "998.pls"));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, missing.getState());
        assertEquals(LocalPlayback.ERROR_STATION_NOT_AVAILABLE, missing.getErrorCode());
    }

    @Test
    public void failedPlaysArePublishedAsStoppedWithTheirCodeAndAnUnplayableIdAsAnError() {
        // The media info provider returns null for a URL that does not answer, so this plain mp3
        // link fails with the not-available code.
        PlaybackStateCompat missing = play(station("999", "999.mp3"));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, missing.getState());
        assertEquals(LocalPlayback.ERROR_STATION_NOT_AVAILABLE, missing.getErrorCode());

        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, play() must end STOPPED with the internet error code; the
        // network stays off for the rest of the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PlaybackStateCompat offline = play(station("1", "1.mp3"));
        assertEquals(PlaybackStateCompat.STATE_STOPPED, offline.getState());
        assertEquals(PlaybackManager.PLAYBACK_ERROR_INTERNET_NOT_WORKING, offline.getErrorCode());

        published.clear();
        // Playing by media id while offline must publish STATE_ERROR as its first state, not
        // STOPPED.
        controller.getTransportControls().playFromMediaId("3", null);
        host.waitFor(() -> !published.isEmpty());
        assertEquals(PlaybackStateCompat.STATE_ERROR, published.get(0).getState());
        assertEquals(PlaybackManager.PLAYBACK_ERROR_INTERNET_NOT_WORKING, published.get(0).getErrorCode());
    }

    @Test
    public void controllerPauseKeepsTheNotificationAndStopClosesItPausedOrPlaying() {
        assertEquals(PlaybackStateCompat.STATE_PLAYING, play(station("1", "1.mp3")).getState());
        // Pausing keeps the notification posted and the service running.
        controller.getTransportControls().pause();
        host.waitFor(() -> service.mPlaybackManager.playbackState == PlaybackStateCompat.STATE_PAUSED);
        assertNotNull(shadowOf(service.notificationManager).getNotification(10110));
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Stopping while paused cancels the notification and stops the service, but the manager's
        // state stays PAUSED.
        controller.getTransportControls().stop();
        host.waitFor(() -> shadowOf(service.notificationManager).getNotification(10110) == null);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.mPlaybackManager.playbackState);
        assertTrue(shadowOf(service).isStoppedBySelf());

        assertEquals(PlaybackStateCompat.STATE_PLAYING, play(station("1", "1.mp3")).getState());
        assertNotNull(shadowOf(service.notificationManager).getNotification(10110));
        // Stopping while playing must move the manager to STOPPED and cancel the notification.
        controller.getTransportControls().stop();
        host.waitFor(() -> service.mPlaybackManager.playbackState == PlaybackStateCompat.STATE_STOPPED);
        assertNull(shadowOf(service.notificationManager).getNotification(10110));
    }
}
