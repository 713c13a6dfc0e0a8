// Stand-in for the Google Mobile Ads SDK: why a load failed. The stand-in only ever has no fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
