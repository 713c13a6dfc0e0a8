/*
 * Serializable genre entry with an id, a display name and a color string, each stored as given.
 */
package com.renbetor.videoincommingcall.remote.model;

import java.io.Serializable;

public class GenreListData implements Serializable {

    private String genreColor;
    private String id;
    private String name;

    public GenreListData() {
    }

    /**
     * Sets only id and name; genreColor stays null until setGenreColor is called.
     */
    public GenreListData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getGenreColor() {
        return this.genreColor;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setGenreColor(String genreColor) {
        this.genreColor = genreColor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
