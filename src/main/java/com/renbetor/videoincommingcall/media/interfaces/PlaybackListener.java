package com.renbetor.videoincommingcall.media.interfaces;

import android.support.v4.media.MediaMetadataCompat;

import com.renbetor.videoincommingcall.remote.model.StationModel;

/**
 * A player of station streams, driven by PlaybackManager.
 */
public interface PlaybackListener {

    void setCallback(Callback callback);

    void play(StationModel station);

    boolean isPlaying();

    /**
     * @param delayStop      true for a pause that keeps the notification
     * @param stopServiceNow true to stop and let the service end
     */
    void stop(boolean delayStop, boolean stopServiceNow);

    boolean isPlayAttempting();

    boolean isNotificationAlive();

    interface Callback {

        void onCompletion();

        void onError(String error);

        void onMetadataUpdate(MediaMetadataCompat metadata);

        void onPlaybackStatusChanged(int state, boolean showNotification, boolean stopService, int errorCode);
    }
}
