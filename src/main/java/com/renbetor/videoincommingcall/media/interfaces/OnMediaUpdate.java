package com.renbetor.videoincommingcall.media.interfaces;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Receives the media session's state and metadata changes on screens that show the player.
 */
public interface OnMediaUpdate {

    void onPlaybackStateUpdate(PlaybackStateCompat state);

    void onMetadataUpdate(MediaMetadataCompat metadata);
}
