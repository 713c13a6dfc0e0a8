/*
 * Plain holder for one language entry: id, language code and name, a color string and the related
 * country code.
 */
package com.renbetor.videoincommingcall.remote.model;

/**
 * Unlike the other model classes in this package it does not implement Serializable, so an
 * instance cannot be passed as a Serializable Intent extra as it stands.
 */
public class LanguageListData {

    private String countryCode;
    private String id;
    private String languageCode;
    private String languageColor;
    private String languageName;

    public String getCountryCode() {
        return countryCode;
    }

    public String getId() {
        return id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageColor() {
        return languageColor;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageColor(String languageColor) {
        this.languageColor = languageColor;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
