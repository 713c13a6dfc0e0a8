/*
 * Callback reporting an image load's outcome: the loaded Bitmap, or an error Drawable.
 */
package com.renbetor.videoincommingcall.remote.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageCallback {
    public void onBitmapFailed(Drawable errorDrawable);

    public void onBitmapLoaded(Bitmap loadedBitmap);
}
