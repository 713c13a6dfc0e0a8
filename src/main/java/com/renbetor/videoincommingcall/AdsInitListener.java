package com.renbetor.videoincommingcall;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Initialization listener for the Mobile Ads SDK. This class implements
 * {@link OnInitializationCompleteListener} so the Google Mobile Ads SDK can notify us when it is done initializing.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {
    /**
     * The initialization status is not inspected; this callback does nothing.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
