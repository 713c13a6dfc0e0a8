/*
 * Key listener for the trending-tags progress dialog: a back key cancels the activity's trending
 * task when one exists. It always returns false, so the dialog still handles the key itself.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class TrendingKeyListener implements DialogInterface.OnKeyListener {
    private final TrendingSearchCallback callback;

    TrendingKeyListener(TrendingSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (callback.searchFragment.mTrendingSearchTask != null)
                    callback.searchFragment.mTrendingSearchTask.cancelAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
