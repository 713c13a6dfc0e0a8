/*
 * Toggles the favorite status of the station that is current at click time on the AppApplication
 * singleton: it removes a station that is already a favorite and adds one that is not.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.view.View;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.remote.model.StationModel;

public final class FavoriteButtonListener implements View.OnClickListener {
    @Override public final void onClick(View v) {
        StationModel station = AppApplication.getInstance().getCurrentModel();
        if (AppApplication.getInstance().isStationInFavorite(station)) {
            AppApplication.getInstance().removeStationFromFavorite(station);
        } else {
            AppApplication.getInstance().addToFavorite(station);
        }
    }
}
