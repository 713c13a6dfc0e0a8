/*
 * Shares the station that is current at click time through AppApplication.shareStation, printing
 * any exception instead of letting it escape the click.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.view.View;

import com.renbetor.videoincommingcall.AppApplication;

public final class ShareButtonListener implements View.OnClickListener {
    @Override public final void onClick(View v) {
        try {
            AppApplication.getInstance().shareStation(AppApplication.getInstance().getCurrentModel());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
