/*
 * Plain holder for one category of the browse tree: a display name, a key, an image resource, a
 * flag and a list of MediaMetadataCompat entries. Each field is public and also has a matching
 * getter and setter, so writing the field directly and calling the setter change the same value.
 * Nothing is checked or copied here: the list passed to setMetadataList is stored as given, and
 * getMetadataList returns that same reference.
 */
package com.renbetor.videoincommingcall.media.models;

import android.support.v4.media.MediaMetadataCompat;

import java.util.List;

/**
 * One category of the media browse tree (favourites, recent, featured) with its stations.
 */
public class MediaDataCompilerDM {

    public String categoryName;
    public String categoryKey;
    public int categoryImageRes;
    public boolean browseFromApi;
    public List<MediaMetadataCompat> metadataList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public int getCategoryImageRes() {
        return categoryImageRes;
    }

    public void setCategoryImageRes(int categoryImageRes) {
        this.categoryImageRes = categoryImageRes;
    }

    public boolean isBrowseFromApi() {
        return browseFromApi;
    }

    public void setBrowseFromApi(boolean browseFromApi) {
        this.browseFromApi = browseFromApi;
    }

    public List<MediaMetadataCompat> getMetadataList() {
        return metadataList;
    }

    public void setMetadataList(List<MediaMetadataCompat> metadataList) {
        this.metadataList = metadataList;
    }
}
