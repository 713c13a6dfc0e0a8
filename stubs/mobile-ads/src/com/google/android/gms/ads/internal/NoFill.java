// Stand-in for the Google Mobile Ads SDK: its one answer to every ad load, "no fill", delivered
// on the main thread as the SDK delivers load results.
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

import java.util.function.Supplier;

public final class NoFill {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static void report(final AdLoadCallback<?> callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error()));
        }
    }

    /** Reports to whichever listener the supplier holds when the answer arrives. */
    public static void report(final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener.get();
            if (l != null) {
                l.onAdFailedToLoad(error());
            }
        });
    }

    public static LoadAdError error() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.");
    }
}
