package com.renbetor.videoincommingcall.ui.activities;

import com.renbetor.videoincommingcall.remote.model.StationModel;

import java.util.Comparator;

/**
 * Sorts stations by genre, Z to A, ignoring case.
 */
public class GenreDescComparator implements Comparator<Object> {
    @Override
    public int compare(Object left, Object right) {
        try {
            if (left instanceof StationModel && right instanceof StationModel) {
                // Right is compared to left to reverse the order. Any exception, for example a
                // null genre, is logged and falls through to 1.
                return (((StationModel) right).getStationGenre().toUpperCase().compareTo(((StationModel) left).getStationGenre().toUpperCase()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
