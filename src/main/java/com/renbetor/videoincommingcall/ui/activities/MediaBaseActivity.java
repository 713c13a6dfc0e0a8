/*
 * Creates a MediaBrowserCompat for MusicService in onCreate, connects it in onStart and
 * disconnects it in onStop. On connection it builds a MediaControllerCompat from the session
 * token, attaches it to the activity and registers controllerCallback. That callback stores every
 * playback state in AppApplication and forwards state and metadata to playerUpdateListener when
 * one is set. Subclasses can answer isPlayingFromOtherSources so that the launching intent, or a
 * later new intent, plays the station whose id it carries.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.media.interfaces.OnMediaUpdate;
import com.renbetor.videoincommingcall.media.service.MusicService;
import com.renbetor.videoincommingcall.utils.alarmhelper.AlarmHelper;

/**
 * Base of the screens that control playback. While started it is connected to MusicService and
 * hands the session's state and metadata to the screen's OnMediaUpdate listener.
 */
public class MediaBaseActivity extends AppCompatActivity {

    public MediaBrowserCompat mediaBrowser;
    public OnMediaUpdate playerUpdateListener;

    /**
     * The state is stored in the application before the null check, so it is recorded even when no
     * screen listener is set.
     */
    public final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            AppApplication.getInstance().setLastPlayerState(state);
            if (playerUpdateListener != null) {
                playerUpdateListener.onPlaybackStateUpdate(state);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (playerUpdateListener != null) {
                playerUpdateListener.onMetadataUpdate(metadata);
            }
        }
    };

    public final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                // A session token exists only after connection, which is why the controller is
                // built here and not in onCreate.
                MediaControllerCompat controller = new MediaControllerCompat(MediaBaseActivity.this, mediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(MediaBaseActivity.this, controller);
                controller.registerCallback(controllerCallback);
                // A listener set before connection receives the current state and metadata here.
                updateListener();
                // The launching intent is acted on only when a subclass overrides the hook to
                // return true; the base version returns false.
                if (isPlayingFromOtherSources()) {
                    playFromIntent(getIntent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The browser is created once per activity; only connect and disconnect follow the start
        // and stop cycle.
        mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), connectionCallback, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The connection check and the catch keep a repeated onStart from failing on a browser
            // that is already connected.
            if (!mediaBrowser.isConnected()) {
                mediaBrowser.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The callback is unregistered before disconnecting, so no updates reach a stopped screen.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }
        mediaBrowser.disconnect();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is played only when the controller is already available; otherwise it is
        // not acted on here.
        if (isMediaControllerConnected() && isPlayingFromOtherSources(intent)) {
            playFromIntent(intent);
        }
    }

    /**
     * All three must hold: a browser exists, it is connected, and a controller has been attached
     * to the activity.
     */
    public boolean isMediaControllerConnected() {
        return mediaBrowser != null && mediaBrowser.isConnected() && MediaControllerCompat.getMediaController(this) != null;
    }

    /**
     * True while the session plays, buffers or connects.
     */
    public boolean isPlaying() {
        if (!isMediaControllerConnected()) {
            return false;
        }
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(this).getPlaybackState();
        return state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING
                || state.getState() == PlaybackStateCompat.STATE_CONNECTING);
    }

    /**
     * Replaces the listener and, when connected, gives it the current state and metadata.
     */
    public void setPlayerUpdateListener(OnMediaUpdate listener) {
        playerUpdateListener = listener;
        updateListener();
    }

    public void updateListener() {
        if (playerUpdateListener == null || !isMediaControllerConnected()) {
            return;
        }
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller.getPlaybackState() != null) {
            // Calling controllerCallback directly, rather than the listener, also refreshes the
            // state stored in AppApplication.
            controllerCallback.onPlaybackStateChanged(controller.getPlaybackState());
        }
        if (controller.getMetadata() != null) {
            controllerCallback.onMetadataChanged(controller.getMetadata());
        }
    }

    /**
     * Screens opened by an alarm or a link override this to have the intent's station played.
     */
    public boolean isPlayingFromOtherSources() {
        return false;
    }

    public boolean isPlayingFromOtherSources(Intent intent) {
        return false;
    }

    public void playFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The alarm extra is checked first and the "id" extra is used only when it is empty. An
        // intent carrying only id="42", for example, plays media id "42", and one carrying neither
        // plays nothing.
        String stationId = intent.getStringExtra(AlarmHelper.KEY_ALARM);
        if (TextUtils.isEmpty(stationId)) {
            stationId = intent.getStringExtra("id");
        }
        if (!TextUtils.isEmpty(stationId)) {
            MediaControllerCompat.getMediaController(this).getTransportControls().playFromMediaId(stationId, null);
        }
    }
}
