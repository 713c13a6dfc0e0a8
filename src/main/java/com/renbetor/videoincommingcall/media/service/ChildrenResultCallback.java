/*
 * Passes a media list produced asynchronously by MediaLibraryHelper back to a browser client:
 * onComplete forwards the list straight to the stored service result, which MusicService detaches
 * before starting the lookup.
 */
package com.renbetor.videoincommingcall.media.service;

import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.renbetor.videoincommingcall.media.utils.MediaLibraryHelper;

import java.util.List;

public final class ChildrenResultCallback implements MediaLibraryHelper.MediaCallback {

    public final MediaBrowserServiceCompat.Result result;

    public ChildrenResultCallback(MediaBrowserServiceCompat.Result result) {
        this.result = result;
    }

    @Override
    public final void onComplete(List<MediaBrowserCompat.MediaItem> item) {
        result.sendResult(item);
    }
}
