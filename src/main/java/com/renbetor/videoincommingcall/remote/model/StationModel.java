/*
 * Serializable record of one station: identity, name, genre, image, region, country name and flag,
 * stream link and mime type, plus playback history (times played, last played time) and a flag
 * marking a ShoutCast link. Accessors store and return values unchanged; no field is validated or
 * derived from another.
 */
package com.renbetor.videoincommingcall.remote.model;

import java.io.Serializable;

public class StationModel implements Serializable {

    private String mStationId;
    private String mStationName;
    private String mStationGenre;
    private String mStationImage;
    private String mStationRegion;
    private String mCountryFlagImage;
    private String mimeType;
    /**
     * Held as a String separate from mStationId; nothing in this class ties the two together.
     */
    private String rowId;
    private String mStationCountryName;
    private String mStationStreamLink;


    /**
     * Stored as text rather than a number, so callers comparing or incrementing it must parse it
     * themselves.
     */
    private String timesPlayed;

    public String getTimesPlayed() {
        return timesPlayed;
    }

    public void setTimesPlayed(String timesPlayed) {
        this.timesPlayed = timesPlayed;
    }

    public boolean isShoutCastLink() {
        return isShoutCastLink;
    }

    public void setShoutCastLink(boolean shoutCastLink) {
        isShoutCastLink = shoutCastLink;
    }

    /**
     * Defaults to false, so a station counts as a non-ShoutCast link unless setShoutCastLink(true)
     * is called.
     */
    private boolean isShoutCastLink;




    /**
     * Starts at -1 instead of 0, so a freshly created station can be told apart from one whose
     * last played time was recorded through setLastPlayedTime.
     */
    private long lastPlayedTime = -1;

    public String getCountryFlagImage() {
        return mCountryFlagImage;
    }

    public long getLastPlayedTime() {
        return lastPlayedTime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getRowId() {
        return rowId;
    }

    public String getStationCountryName() {
        return mStationCountryName;
    }

    public String getStationGenre() {
        return mStationGenre;
    }

    public String getStationId() {
        return mStationId;
    }

    public String getStationImage() {
        return mStationImage;
    }

    public String getStationName() {
        return mStationName;
    }

    public String getStationRegion() {
        return mStationRegion;
    }

    public String getStationStreamLink() {
        return mStationStreamLink;
    }




    public void setCountryFlagImage(String countryFlagImage) {
        this.mCountryFlagImage = countryFlagImage;
    }

    /**
     * No range check: any long, including -1 again, is accepted.
     */
    public void setLastPlayedTime(long lastPlayedTime) {
        this.lastPlayedTime = lastPlayedTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setStationCountryName(String stationCountryName) {
        this.mStationCountryName = stationCountryName;
    }

    public void setStationGenre(String stationGenre) {
        this.mStationGenre = stationGenre;
    }

    public void setStationId(String stationId) {
        this.mStationId = stationId;
    }

    public void setStationImage(String stationImage) {
        this.mStationImage = stationImage;
    }

    public void setStationName(String stationName) {
        this.mStationName = stationName;
    }

    public void setStationRegion(String stationRegion) {
        this.mStationRegion = stationRegion;
    }

    public void setStationStreamLink(String stationStreamLink) {
        this.mStationStreamLink = stationStreamLink;
    }
}
