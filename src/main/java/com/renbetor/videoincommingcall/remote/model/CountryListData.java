/*
 * Serializable record of one country: code, name, flag image reference and station count, all held
 * as Strings.
 */
package com.renbetor.videoincommingcall.remote.model;

import java.io.Serializable;

public class CountryListData implements Serializable {

    private String mCountryCode;
    private String mCountryFlagImage;
    private String mCountryName;

    public String getCountryCode() {
        return mCountryCode;
    }

    public String getCountryFlagImage() {
        return mCountryFlagImage;
    }

    public String getCountryName() {
        return mCountryName;
    }

    /**
     * Returns the count as text; the station-count sort in CountriesActivity passes it to
     * Integer.parseInt, so a null or non-numeric value makes that sort throw
     * NumberFormatException.
     */
    public String getCountryStationCount() {
        return mCountryStationCount;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public void setCountryFlagImage(String countryFlagImage) {
        this.mCountryFlagImage = countryFlagImage;
    }

    public void setCountryName(String countryName) {
        this.mCountryName = countryName;
    }

    public void setCountryStationCount(String countryStationCount) {
        this.mCountryStationCount = countryStationCount;
    }

    private String mCountryStationCount;

}
