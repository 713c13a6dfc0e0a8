/*
 * Keeps the app's downloaded lists of countries, genres and stations in memory. The shared copy
 * lives on the application object and is reached through getInstance. Each setter replaces a list
 * with a new copy, each getter hands back the stored list, and each is* check tells callers
 * whether that list has been filled. Every field is null until its setter runs.
 */
package com.renbetor.videoincommingcall.remote.helper;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.remote.model.CountryListData;
import com.renbetor.videoincommingcall.remote.model.GenreListData;

import java.util.ArrayList;
import java.util.List;

public class ApiDataHelper {

    /**
     * List of countries
     */
    public ArrayList countries;
    public ArrayList countryList;
    public ArrayList recommendedStationList;
    public ArrayList stationList;
    public ArrayList genres;

    public ApiDataHelper() {
    }

    /**
     * Creates nothing; it returns whatever ApiDataHelper the application object holds.
     */
    public static ApiDataHelper getInstance() {
        return AppApplication.getInstance().getApiDataHelper();
    }

    /**
     * False both before the setter has run, when the field is null, and after the setter was given
     * an empty list.
     */
    public boolean isCountriesAvailable() {
        return countries != null && countries.size() > 0;
    }

    public boolean isCountryListAvailable() {
        return countryList != null && countryList.size() > 0;
    }

    public boolean isGenresAvailable() {
        return genres != null && genres.size() > 0;
    }

    public boolean isRecommendedStationListAvailable() {
        return recommendedStationList != null && recommendedStationList.size() > 0;
    }

    public boolean isStationListAvailable() {
        return stationList != null && stationList.size() > 0;
    }

    /**
     * Copies the elements into a new ArrayList, so later changes to the caller's list do not show
     * here; a null argument makes addAll throw NullPointerException.
     */
    public void setCountriesList(List<CountryListData> list) {
        countries = new ArrayList<>();
        countries.addAll(list);
    }

    public void setCountryList(List<Object> list) {
        countryList = new ArrayList<>();
        countryList.addAll(list);
    }

    public void setGenresList(List<GenreListData> list) {
        genres = new ArrayList<>();
        genres.addAll(list);
    }

    public void setRecommendedStationList(List<Object> list) {
        recommendedStationList = new ArrayList<>();
        recommendedStationList.addAll(list);
    }

    public void setStationList(List<Object> list) {
        stationList = new ArrayList<>();
        stationList.addAll(list);
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes the
     * cache; the result is null before setCountriesList runs.
     */
    public List<CountryListData> getCountries() {
        return countries;
    }

    public List<Object> getCountryList() {
        return countryList;
    }

    public List<GenreListData> getGenres() {
        return genres;
    }

    public List<Object> getRecommendedStationsList() {
        return recommendedStationList;
    }

    public List<Object> getStationList() {
        return stationList;
    }
}
