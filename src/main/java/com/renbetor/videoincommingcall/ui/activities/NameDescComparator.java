/*
 * Orders StationModel items by name from Z to A, ignoring case, by comparing right against left;
 * FestiveStationsActivity uses it for sort code 2.
 */
package com.renbetor.videoincommingcall.ui.activities;

import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.Comparator;

/**
 * Sorts stations by name, Z to A, ignoring case.
 */
public class NameDescComparator implements Comparator<Object> {
    @Override
    public int compare(Object left, Object right) {

        if (left instanceof StationModel && right instanceof StationModel) {
            return (((StationModel) right).getStationName().toUpperCase().compareTo(((StationModel) left).getStationName().toUpperCase()));
        }
        // A pair that includes a non-station item yields 1.
        return 1;

    }
}
