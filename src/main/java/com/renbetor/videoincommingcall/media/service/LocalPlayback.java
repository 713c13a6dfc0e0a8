/*
 * play() releases any earlier player, raises the attempt and notification flags, and reports
 * CONNECTING along with the station's metadata. If the link is a playlist, play() waits for
 * GetStreamingUrl to resolve it asynchronously; otherwise it goes straight to startStream, which
 * builds a MediaPlayer with listeners and prepares it asynchronously. fail() and stop() both pass
 * through releasePlayer, so each ends by clearing the playing and attempting flags. The three
 * flags are the state shared between these methods and the callers that read them through the
 * PlaybackListener getters.
 */
package com.renbetor.videoincommingcall.media.service;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.media.interfaces.PlaybackListener;
import com.renbetor.videoincommingcall.remote.asynctask.GetStreamingUrl;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.LinkedList;

/**
 * Plays a station's stream with MediaPlayer. Playlist links (.pls, .m3u) are first resolved to
 * their stream with GetStreamingUrl. Every change is reported to the callback: CONNECTING and
 * BUFFERING while the stream opens, PLAYING once it runs, PAUSED or STOPPED when stopped, and
 * ERROR with 1231 (no network) or 1232 (station not available) when it fails.
 */
public class LocalPlayback implements PlaybackListener {

    /**
     * Each code reaches the callback twice: once as the string given to onError, and once as the
     * errorCode of the STATE_ERROR change.
     */
    public static final int ERROR_NO_NETWORK = 1231;
    public static final int ERROR_STATION_NOT_AVAILABLE = 1232;

    public final MusicService service;
    public Callback callback;
    public MediaPlayer mediaPlayer;
    public StationModel currentStation;
    /**
     * playing is true only from onPrepared until the next releasePlayer; playAttempting covers
     * play() up to onPrepared; isPlaying reports either one.
     */
    public boolean playing = false;
    public boolean playAttempting = false;
    public boolean notificationAlive = false;

    public LocalPlayback(MusicService service) {
        this.service = service;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void play(final StationModel station) {
        // The old player is reset and released, and both flags are cleared, before the new attempt
        // starts.
        releasePlayer();
        currentStation = station;
        playAttempting = true;
        notificationAlive = true;
        // An error code of -1 means no error; the notification is shown and the service is kept.
        callback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_CONNECTING, true, false, -1);
        callback.onMetadataUpdate(PlaybackManager.buildMetadata(station));
        if (!NetworkAPIHandler.isNetworkAvailable(service)) {
            fail(ERROR_NO_NETWORK);
            return;
        }
        String link = station.getStationStreamLink();
        String path = link.toLowerCase().split("\\?")[0];
        if (path.endsWith(".pls") || path.endsWith(".m3u") || path.endsWith(".m3u8")) {
            new GetStreamingUrl(service, link, new GetStreamingUrl.CallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError() {
                    // Taken as no streams: below, a newer play or a stop while resolving wins.
                    onComplete(null);
                }

                @Override
                public void onComplete(LinkedList<String> urls) {
                    // A newer play or a stop while resolving wins.
                    if (currentStation != station || !playAttempting) {
                        return;
                    }
                    if (urls == null || urls.isEmpty()) {
                        fail(ERROR_STATION_NOT_AVAILABLE);
                    } else {
                        // Only the first resolved URL is tried; the others are ignored.
                        startStream(urls.getFirst());
                    }
                }
            });
        } else {
            startStream(link);
        }
    }

    public void startStream(String streamUrl) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    playing = true;
                    playAttempting = false;
                    // The new session id is published to the application as soon as playback
                    // starts.
                    AppApplication.getInstance().setAudioSessionId(mp.getAudioSessionId());
                    callback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_PLAYING, true, false, -1);
                    // now playing: the station's metadata again, for screens that show it while playing
                    callback.onMetadataUpdate(PlaybackManager.buildMetadata(currentStation));
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        callback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_BUFFERING, true, false, -1);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        callback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_PLAYING, true, false, -1);
                    }
                    return false;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The code is chosen from the network state when the error happens. Example: a
                    // drop in connection mid-stream gives 1231, while a dead stream on a working
                    // network gives 1232.
                    fail(NetworkAPIHandler.isNetworkAvailable(service) ? ERROR_STATION_NOT_AVAILABLE : ERROR_NO_NETWORK);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onCompletion();
                    // Passing (false, true) makes stop() report STOPPED with the service stop
                    // requested.
                    stop(false, true);
                }
            });
            mediaPlayer.setDataSource(streamUrl);
            mediaPlayer.prepareAsync();
            // BUFFERING is reported right after prepareAsync; onPrepared later moves the state to
            // PLAYING.
            callback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_BUFFERING, true, false, -1);
        } catch (Exception e) {
            e.printStackTrace();
            fail(ERROR_STATION_NOT_AVAILABLE);
        }
    }

    /**
     * Releases the player and drops the notification, then reports onError before the ERROR state,
     * with the notification hidden and the service stop requested.
     */
    public void fail(int errorCode) {
        releasePlayer();
        notificationAlive = false;
        callback.onError(String.valueOf(errorCode));
        callback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_ERROR, false, true, errorCode);
    }

    @Override
    public boolean isPlaying() {
        return playing || playAttempting;
    }

    @Override
    public void stop(boolean delayStop, boolean stopServiceNow) {
        releasePlayer();
        // Only stop(true, false) keeps the notification and reports PAUSED. Every other
        // combination reports STOPPED, and the service stop is requested only when stopServiceNow
        // is true; stop(true, true), for example, stops the service.
        notificationAlive = delayStop && !stopServiceNow;
        if (notificationAlive) {
            callback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_PAUSED, true, false, -1);
        } else {
            callback.onPlaybackStatusChanged(PlaybackStateCompat.STATE_STOPPED, false, stopServiceNow, -1);
        }
    }

    public void releasePlayer() {
        // The flags are cleared even when no player exists yet, so a stop during playlist
        // resolution makes the pending onComplete return early.
        playing = false;
        playAttempting = false;
        if (mediaPlayer != null) {
            // Failures from reset or release are only logged, and the field is nulled either way.
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isPlayAttempting() {
        return playAttempting;
    }

    @Override
    public boolean isNotificationAlive() {
        return notificationAlive;
    }
}
