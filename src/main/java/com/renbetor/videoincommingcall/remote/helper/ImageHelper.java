package com.renbetor.videoincommingcall.remote.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.remote.interfaces.ImageCallback;

/**
 * A single stateless instance that wraps Glide. Requests are bound to the application context, so
 * they do not follow any activity lifecycle.
 */
public class ImageHelper {

    public static final ImageHelper instance = new ImageHelper();

    public static ImageHelper getInstance() {
        return instance;
    }

    /**
     * Fetches a image from given location. Default drawable id is used as placeholder
     * and error drawable image when image can't be fetched.
     *
     * @param path              location to fetch the image from. It can be url or path to the file location on device.
     * @param defaultDrawableId default drawable res id.
     * @param imageView         Image view where the fetched image is placed.
     */
    public void displayImage(final String path, int defaultDrawableId, ImageView imageView) {

        // The same drawable is shown while loading and again if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultDrawableId)
                .placeholder(defaultDrawableId);

        Glide.with(AppApplication.getInstance().getApplicationContext())
                .load(path)
                .apply(requestOptions)
                .into(imageView);

    }

    /**
     * Delivers the image through the callback instead of a view. BitmapCallbackTarget casts the
     * result to Bitmap, so asBitmap() must stay.
     */
    public void displayImage(String path, final ImageCallback imageCallback) {

        Glide.with(AppApplication.getInstance().getApplicationContext())
                .asBitmap()
                .load(path)
                .into(new BitmapCallbackTarget(imageCallback));
    }

}
