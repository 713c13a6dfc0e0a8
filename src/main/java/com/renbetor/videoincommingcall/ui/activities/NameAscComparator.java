/*
 * Orders StationModel items by name from A to Z, upper-casing both names so case is ignored;
 * FestiveStationsActivity uses it for sort code 1.
 */
package com.renbetor.videoincommingcall.ui.activities;

import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.Comparator;

/**
 * Sorts stations by name, A to Z, ignoring case.
 */
public class NameAscComparator implements Comparator<Object> {
    @Override
    public int compare(Object left, Object right) {

        if (left instanceof StationModel && right instanceof StationModel) {
            return (((StationModel) left).getStationName().toUpperCase().compareTo(((StationModel) right).getStationName().toUpperCase()));
        }

        // A pair that includes a non-station item yields 1.
        return 1;
    }
}
