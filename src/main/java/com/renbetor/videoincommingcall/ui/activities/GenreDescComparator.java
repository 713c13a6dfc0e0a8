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
                // Right is compared to left to reverse the order. A null genre sorts as the text
                // "null", as a JSON null genre does; any exception is logged and falls through to 1.
                return (String.valueOf(((StationModel) right).getStationGenre()).toUpperCase().compareTo(String.valueOf(((StationModel) left).getStationGenre()).toUpperCase()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
}
