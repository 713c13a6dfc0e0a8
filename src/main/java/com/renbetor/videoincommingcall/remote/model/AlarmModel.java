/*
 * Serializable holder for one alarm: its id, time, repeat days, active and repeat flags, a program
 * name and station fields (id, name, image, genre, country), plus two flags used for delete
 * selection. Every field is set and read only through plain accessors, with no checks or derived
 * values, so an object can travel inside an Intent or Bundle as a Serializable.
 */
package com.renbetor.videoincommingcall.remote.model;

import java.io.Serializable;

public class AlarmModel implements Serializable {

    /**
     * Set per item while deleting; false by default like every boolean field here, so a new alarm
     * starts unselected, inactive and non-repeating.
     */
    private boolean isSelectedToDelete;
    private boolean isActive;
    private boolean repeat;
    /**
     * Independent of isSelectedToDelete; setting one never changes the other.
     */
    private boolean isAlarmDeleteActivate;
    private int alarmId;
    /**
     * Stored as a raw long; no unit or time zone conversion happens in this class.
     */
    private long alarmTime;
    private String alarmProgramName;
    private String alarmStationCountry;
    private String alarmStationGenre;
    private String alarmStationId;
    private String alarmStationImage;
    private String alarmStationName;
    /**
     * Kept as one String whose format is never parsed or checked here, so writers and readers must
     * agree on it.
     */
    private String daysOfWeek;

    public int getAlarmId() {
        return alarmId;
    }

    public String getAlarmProgramName() {
        return alarmProgramName;
    }

    public String getAlarmStationCountry() {
        return alarmStationCountry;
    }

    public String getAlarmStationGenre() {
        return alarmStationGenre;
    }

    public String getAlarmStationId() {
        return alarmStationId;
    }

    public String getAlarmStationImage() {
        return alarmStationImage;
    }

    public String getAlarmStationName() {
        return alarmStationName;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAlarmDeleteActivate() {
        return isAlarmDeleteActivate;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isSelectedToDelete() {
        return isSelectedToDelete;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setAlarmDeleteActivate(boolean isAlarmDeleteActivate) {
        this.isAlarmDeleteActivate = isAlarmDeleteActivate;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmProgramName(String programName) {
        this.alarmProgramName = programName;
    }

    public void setAlarmStationCountry(String stationCountry) {
        this.alarmStationCountry = stationCountry;
    }

    public void setAlarmStationGenre(String stationGenre) {
        this.alarmStationGenre = stationGenre;
    }

    public void setAlarmStationId(String stationId) {
        this.alarmStationId = stationId;
    }

    public void setAlarmStationImage(String stationImage) {
        this.alarmStationImage = stationImage;
    }

    public void setAlarmStationName(String stationName) {
        this.alarmStationName = stationName;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setDaysOfWeek(String daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setSelectedToDelete(boolean selectedToDelete) {
        this.isSelectedToDelete = selectedToDelete;
    }
}
