package albumart;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaMetadataCompat;

import com.renbetor.videoincommingcall.media.service.PlaybackManager;
import com.renbetor.videoincommingcall.remote.interfaces.ImageCallback;

/**
 * Adds the loaded station image to the metadata as album art and icon, then publishes the
 * metadata to the session and the service. Without an image the metadata goes out unchanged.
 */
public final class AlbumArtCallback implements ImageCallback {

    public final PlaybackManager playbackManager;
    public final MediaMetadataCompat metadata;

    public AlbumArtCallback(PlaybackManager playbackManager, MediaMetadataCompat metadata) {
        this.playbackManager = playbackManager;
        this.metadata = metadata;
    }

    @Override
    public void onBitmapLoaded(Bitmap loadedBitmap) {
        publish(new MediaMetadataCompat.Builder(metadata)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, loadedBitmap)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, loadedBitmap)
                .build());
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        publish(metadata);
    }

    public void publish(MediaMetadataCompat metadataCompat) {
        playbackManager.mediaSession.setMetadata(metadataCompat);
        playbackManager.serviceCallback.onMetadataUpdate(metadataCompat);
    }
}
