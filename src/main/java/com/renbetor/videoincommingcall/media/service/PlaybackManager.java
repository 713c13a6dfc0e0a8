/*
 * Connects an Android media session to a PlaybackListener player that streams stations. Session
 * commands arrive through the inner MediaSessionCallback, which picks a station, stores it as
 * AppApplication's current model and calls handlePlayRequest, or calls handleStopRequest. The
 * player reports back through the PlaybackListener.Callback methods. These turn state changes into
 * PlaybackStateCompat updates, switch the session on or off, and merge or load artwork into the
 * metadata. The station is never passed along: it is shared through AppApplication's current
 * model, so that model must be set before play or metadata handling. setPlaybackCallback must run
 * before any play, stop or status path, because serviceCallback is used there without a null
 * check.
 */
package com.renbetor.videoincommingcall.media.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.media.interfaces.PlaybackListener;
import com.renbetor.videoincommingcall.media.utils.MediaLibraryHelper;
import com.renbetor.videoincommingcall.remote.asynctask.GetSearchedListTask;
import com.renbetor.videoincommingcall.remote.asynctask.GetStationStream;
import com.renbetor.videoincommingcall.remote.helper.ImageHelper;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import albumart.AlbumArtCallback;

public class PlaybackManager implements PlaybackListener.Callback {
    /**
     * Sent from onPlayFromMediaId when the device has no network; it becomes the error code of the
     * published PlaybackStateCompat and is passed on to onNotificationRequired.
     */
    public static final int PLAYBACK_ERROR_INTERNET_NOT_WORKING = 1231;
    public final MediaSessionCompat mediaSession;
    public final MediaSessionCallback mediaSessionCallback = new MediaSessionCallback();
    public final PlaybackListener playback;
    public final MusicService service;
    /**
     * Assigned only through setPlaybackCallback; handlePlayRequest, handleStopRequest,
     * onPlaybackStatusChanged and the artwork-reuse branch of onMetadataUpdate all dereference it,
     * so they throw NullPointerException while it is unset.
     */
    public PlaybackServiceCallback serviceCallback;
    /**
     * Last state stored by onPlaybackStatusChanged; an interrupted stop or error is kept as
     * STATE_STOPPED, not as the reported state.
     */
    public int playbackState;
    /**
     * Station seen last in STATE_PLAYING; the play count and recents are updated only when the
     * playing station's id differs from this one, compared ignoring case.
     */
    public StationModel lastStation;

    /**
     * Registers this manager as the player's callback. In car UI mode, when the session has no
     * metadata, the most recent station from the database becomes the current model and its
     * metadata is published, so the car screen has a station before anything plays. Database or
     * session failures are printed and construction carries on.
     */
    public PlaybackManager(MusicService serviceParam, MediaSessionCompat mediaSessionParam, PlaybackListener playbackParam) {
        this.service = serviceParam;
        this.mediaSession = mediaSessionParam;
        this.mediaSession.setMetadata(null);
        this.playback = playbackParam;
        this.playback.setCallback(this);
        if (AppApplication.isCarUiMode(serviceParam.getApplicationContext())) {
            try {
                if (this.mediaSession.getController().getMetadata() == null) {
                    DataSource ds = new DataSource(serviceParam.getApplicationContext());
                    ds.open();
                    StationModel station = ds.getMostRecentStation();
                    ds.close();
                    if (station != null) {
                        // Publishes STATE_NONE with the play actions before the restored station's
                        // metadata is set.
                        resetState();
                        AppApplication.getInstance().setCurrentModel(station);
                        MediaMetadataCompat mediaMetadataCompat = buildMetadata(station);
                        if (mediaMetadataCompat != null)
                            mediaSessionParam.setMetadata(mediaMetadataCompat);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a station onto session metadata: stream link under the custom ID_MEDIA_STREAM key,
     * station id as media id, name as both title and display title, genre as both genre and
     * subtitle. Any exception, such as a null model, yields null, so callers must check the
     * result.
     */
    public static MediaMetadataCompat buildMetadata(StationModel model) {
        try {
            return new MediaMetadataCompat.Builder()
                    .putString(MediaLibraryHelper.ID_MEDIA_STREAM, model.getStationStreamLink())
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, model.getStationId())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, model.getStationName())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, model.getStationName())
                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE, model.getStationGenre())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, model.getStationGenre())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays the current model. It returns silently when there is no current model, the stream link
     * is empty or there is no player. onPlaybackStart is sent before play() so the service is told
     * before the player starts reporting status.
     */
    public void handlePlayRequest() {
        StationModel model = AppApplication.getInstance().getCurrentModel();
        if (model == null || TextUtils.isEmpty(model.getStationStreamLink()) || playback == null)
            return;
        serviceCallback.onPlaybackStart();
        playback.play(model);
    }

    /**
     * Acts only while the player reports isPlaying; otherwise neither the player nor
     * onPlaybackStop is called, so a stop during a play attempt that has not reached playing is
     * ignored here. Both flags go to the player unchanged.
     */
    public void handleStopRequest(boolean delayStop, boolean stopServiceNow) {
        if (this.playback != null && this.playback.isPlaying()) {
            this.playback.stop(delayStop, stopServiceNow);
            this.serviceCallback.onPlaybackStop();
        }
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(String error) {
        try {
            StationModel model = AppApplication.getInstance().getCurrentModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the new metadata has the same media id as the session's current metadata, and that
     * metadata holds non-null album art, the art and display icon are copied into the new
     * metadata, which is then sent to the service and the session. In every other case the station
     * image is loaded into an AlbumArtCallback built with this manager and the new metadata.
     * Example: art already shown for id 42 and new metadata for 42 reuses it; new metadata for 43
     * triggers a fresh image load.
     */
    @Override
    public void onMetadataUpdate(MediaMetadataCompat metadata) {
        MediaSessionCompat session = this.mediaSession;
        if (metadata == null) return;
        MediaMetadataCompat currentMetadata = null;
        // If the controller lookup fails, currentMetadata stays null and the method falls through
        // to loading the station image.
        try {
            currentMetadata = session.getController().getMetadata();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasCachedMetadata = false;
        if (currentMetadata != null
                && TextUtils.equals(currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
                metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
            if (currentMetadata.containsKey(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)) {
                Bitmap bmp = null;
                try {
                    bmp = currentMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bmp != null) {
                    try {
                        // The display icon is copied as it is, so it can be null even though album
                        // art is present.
                        MediaMetadataCompat metadataCompat = new MediaMetadataCompat.Builder(metadata)
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                        currentMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART))
                                .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
                                        currentMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON))
                                .build();
                        this.serviceCallback.onMetadataUpdate(metadataCompat);
                        session.setMetadata(metadataCompat);
                        hasCachedMetadata = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // No reusable artwork for this station: load the station image instead
        if (!hasCachedMetadata && session != null) {
            // The current model must be set here. Its image is loaded asynchronously, and the
            // callback receives the metadata without artwork. A station without an image has its
            // metadata published as it is.
            String iconUrl = AppApplication.getInstance().getCurrentModel().getStationImage();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageHelper.getInstance().displayImage(iconUrl, new AlbumArtCallback(this, metadata));
            } else {
                new AlbumArtCallback(this, metadata).onBitmapFailed(null);
            }
        }
    }

    /**
     * Publishes STATE_NONE with position 0 and speed 1. Because | binds tighter than ?:, the
     * actions are PLAY, PAUSE, PLAY_FROM_MEDIA_ID and PLAY_FROM_SEARCH while playing, and the same
     * set without PAUSE otherwise. Session errors are printed and ignored.
     */
    public void resetState() {
        PlaybackStateCompat playbackStateCompat = new PlaybackStateCompat.Builder()
                .setActions(playback != null && playback.isPlaying() ?
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH : PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)
                .setState(PlaybackStateCompat.STATE_NONE, 0, 1.0f, SystemClock.elapsedRealtime())
                .build();
        try {
            if (this.mediaSession != null)
                this.mediaSession.setPlaybackState(playbackStateCompat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a player report into the session's state, active flag and notification. Example:
     * STATE_ERROR with playbackInterrupted true is stored as STATE_STOPPED, the session is
     * deactivated unless playAttempt is true, resetState then replaces the published state with
     * STATE_NONE, and the notification still receives the stopped state with the error code.
     */
    @Override
    public void onPlaybackStatusChanged(int state, boolean playAttempt, boolean playbackInterrupted, int errorCode) {
        StationModel model;
        final MediaSessionCompat session = this.mediaSession;
        // An interrupted stop or error is reported as stopped
        if ((state == PlaybackStateCompat.STATE_STOPPED && playbackInterrupted) ||
                (state == PlaybackStateCompat.STATE_ERROR && playbackInterrupted)) {
            this.playbackState = PlaybackStateCompat.STATE_STOPPED;
        } else {
            // A plain stop keeps the session metadata but sets its album art to null, so the
            // stopped station no longer shows artwork.
            if (state == PlaybackStateCompat.STATE_STOPPED) {
                try {
                    MediaMetadataCompat metadataCompat = session.getController().getMetadata();
                    if (!(metadataCompat == null || !metadataCompat.containsKey(MediaMetadataCompat.METADATA_KEY_ALBUM_ART))) {
                        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder(metadataCompat);
                        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, null);
                        this.mediaSession.setMetadata(metadataBuilder.build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state == PlaybackStateCompat.STATE_PLAYING) {
                // Success is counted once per change of station, so repeated PLAYING reports for
                // the same station do not inflate the play count or duplicate recents.
                try {
                    model = AppApplication.getInstance().getCurrentModel();
                    if (model != null) {
                        if (this.lastStation == null ||
                                !this.lastStation.getStationId().equalsIgnoreCase(model.getStationId())) {
                            this.lastStation = model;
                            AppApplication.getInstance().setSuccessPlayCount();
                            AppApplication.getInstance().addToRecent();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state == PlaybackStateCompat.STATE_ERROR) {
                model = AppApplication.getInstance().getCurrentModel();
            }
            this.playbackState = state;
        }
        // The actions follow the same isPlaying rule as resetState. The error code is attached to
        // every state, including PLAYING, with a null message.
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(playback != null && playback.isPlaying() ?
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH : PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)
                .setState(this.playbackState, 0, 1.0f, SystemClock.elapsedRealtime())
                .setErrorMessage(errorCode, null);
        final PlaybackStateCompat stateCompat = builder.build();
        if (session != null) {
            try {
                session.setPlaybackState(stateCompat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // PLAYING activates the session. STOPPED and PAUSED deactivate it only when no play
        // attempt is running, so a stop reported during an attempt keeps it active. Any other
        // state leaves the active flag unchanged.
        switch (stateCompat.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                if (session != null) {
                    session.setActive(true);
                }
                break;
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
                if (!playAttempt && session != null) {
                    session.setActive(false);
                }
                break;
        }
        // After STOPPED is published it is replaced at once by STATE_NONE; the notification below
        // still receives stateCompat, which holds STOPPED.
        if (stateCompat.getState() == PlaybackStateCompat.STATE_STOPPED) {
            resetState();
        }
        serviceCallback.onNotificationRequired(stateCompat, playAttempt, playbackInterrupted,
                errorCode);
    }

    /**
     * Same condition as handleStopRequest, but with no delay, stopping the service now, and
     * without telling the service callback onPlaybackStop.
     */
    public void stop() {
        if (this.playback != null && this.playback.isPlaying()) {
            this.playback.stop(false, true);
        }
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return this.mediaSessionCallback;
    }

    /**
     * Must be set before the session or player drives any callback; see serviceCallback.
     */
    public void setPlaybackCallback(PlaybackServiceCallback callback) {
        this.serviceCallback = callback;
    }

    public interface PlaybackServiceCallback {
        void onPlaybackStart();

        void onNotificationRequired(PlaybackStateCompat stateCompat, boolean playAttempt, boolean playbackInterrupted, int errorCode);

        void onPlaybackStop();

        void onPlaybackStateUpdated(PlaybackStateCompat newState, boolean playAttempt, int errorCode);

        void onMetadataUpdate(MediaMetadataCompat metadata);
    }

    /**
     * Translates media session transport commands into calls on the enclosing manager; every
     * handler runs its super method first.
     */
    public final class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public final void onPlay() {
            super.onPlay();
            handlePlayRequest();
        }

        @Override
        public final void onPause() {
            super.onPause();
            // A pause is a delayed stop that keeps the service alive; the player keeps no paused
            // position here.
            handleStopRequest(true, false);
        }

        @Override
        public final void onStop() {
            super.onStop();
            // For a LocalPlayback that is not playing, an idle player whose notification is still
            // shown reports PAUSED with code -1, which deactivates the session and refreshes the
            // notification. Otherwise handleStopRequest runs, and it does nothing unless the
            // player is playing, so a stop during a play attempt has no effect.
            if (playback != null && playback instanceof LocalPlayback &&
                    !playback.isPlaying()) {
                if (!playback.isPlayAttempting() && playback.isNotificationAlive())
                    onPlaybackStatusChanged(PlaybackStateCompat.STATE_PAUSED, false, true, -1);
                else
                    handleStopRequest(false, true);
            } else {
                handleStopRequest(false, true);
            }
        }

        @Override
        public final void onPlayFromMediaId(final String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);
            // With a network, the station is looked up by id and, once the response arrives, it
            // becomes the current model and is played from its own stream link. Without one,
            // STATE_ERROR is published as not interrupted, so it stays an error state rather than
            // being turned into STOPPED.
            if (NetworkAPIHandler.isNetworkAvailable(service)) {
                new GetStationStream(mediaId, new GetStationStream.OnStationStreamListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onStreamResponse(StationModel stationModel, String streamLink) {
                        AppApplication.getInstance().setCurrentModel(stationModel);
                        handlePlayRequest();
                    }
                });
            } else {
                onPlaybackStatusChanged(PlaybackStateCompat.STATE_ERROR, false, false, PLAYBACK_ERROR_INTERNET_NOT_WORKING);
            }
        }

        @Override
        public final void onPlayFromSearch(String query, Bundle extras) {
            super.onPlayFromSearch(query, extras);
            // An empty query resumes the station whose id is in the session metadata, but only
            // when the player is neither playing nor attempting to play; any failure here is
            // printed and ignored.
            if (TextUtils.isEmpty(query)) {
                try {
                    if (playback != null) {
                        if (!playback.isPlaying() && !playback.isPlayAttempting()) {
                            if (mediaSession != null) {
                                MediaMetadataCompat metadata = mediaSession.getController().getMetadata();
                                if (metadata != null) {
                                    String mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                                    onPlayFromMediaId(mediaId, null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A non-empty query searches for stations. Failed or cancelled searches change
                // nothing.
                new GetSearchedListTask(query, new GetSearchedListTask.CallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onComplete(String response) {
                        // The response is used only if success equals 1 and data holds at least
                        // one entry. Each entry must contain every field read below, or getString
                        // throws JSONException and the whole response is dropped. Example: three
                        // matches build three models, the first is played and the other two are
                        // discarded.
                        if (response != null && response.length() != 0) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getInt("success") == 1) {
                                    if (object.has("data")) {
                                        JSONArray jsonArrayData = object.getJSONArray("data");
                                        if (jsonArrayData.length() > 0) {

                                            List<StationModel> stationModelList = new ArrayList<>();
                                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                                JSONObject jsonObject = jsonArrayData.getJSONObject(i);
                                                StationModel stationModel = new StationModel();
                                                stationModel.setStationId(jsonObject.getString("st_id"));
                                                stationModel.setStationName(jsonObject.getString("name"));
                                                stationModel.setStationImage(jsonObject.getString("image"));
                                                stationModel.setStationGenre(jsonObject.getString("genre"));
                                                stationModel.setStationRegion(jsonObject.getString("region"));
                                                stationModel.setStationStreamLink(jsonObject.getString("st_link"));
                                                stationModel.setStationCountryName(jsonObject.getString("country_name"));
                                                stationModelList.add(stationModel);
                                            }
                                            AppApplication.getInstance().setCurrentModel(stationModelList.get(0));
                                            handlePlayRequest();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

    }
}
