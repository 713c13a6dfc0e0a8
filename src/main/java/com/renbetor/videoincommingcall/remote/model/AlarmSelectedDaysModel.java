package com.renbetor.videoincommingcall.remote.model;

/**
 * One selected alarm day as shown by AlarmSelectedDaysAdapter.
 */
public class AlarmSelectedDaysModel {

    private final String dayName;

    public AlarmSelectedDaysModel(String dayName) {
        this.dayName = dayName;
    }

    public String getDayName() {
        return dayName;
    }
}
