/*
 * Glide target that passes a loaded bitmap, or a load failure with its error drawable, on to an
 * ImageCallback.
 */
package com.renbetor.videoincommingcall.remote.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renbetor.videoincommingcall.remote.interfaces.ImageCallback;

public final class BitmapCallbackTarget extends SimpleTarget {
    public final ImageCallback callback;

    public BitmapCallbackTarget(ImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResourceReady(Object res, Transition transition) {
        // The cast relies on the request having been made with asBitmap; a null resource gets no
        // callback at all.
        Bitmap bitmapImage = (Bitmap) res;
        if (bitmapImage != null) {
            callback.onBitmapLoaded(bitmapImage);
        }

    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        callback.onBitmapFailed(errorDrawable);
    }
}
