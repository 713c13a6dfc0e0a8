/*
 * Toggles the current station's favorite status on the AppApplication singleton when clicked,
 * removing an existing favorite and adding it otherwise. The player attaches it to the layout
 * around the heart icon.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.view.View;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.remote.model.StationModel;

public final class FavoriteLayoutListener implements View.OnClickListener {
    @Override public final void onClick(View v) {
        StationModel station = AppApplication.getInstance().getCurrentModel();
        if (AppApplication.getInstance().isStationInFavorite(station)) {
            AppApplication.getInstance().removeStationFromFavorite(station);
        } else {
            AppApplication.getInstance().addToFavorite(station);
        }
    }
}
