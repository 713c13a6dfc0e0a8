package com.renbetor.videoincommingcall.media.models;

/**
 * One row of the sort dialog: the option's name and whether it is chosen.
 */
public class SortingModel {

    private String sortOptionName;
    private boolean selected;

    public SortingModel(String sortOptionName, boolean selected) {
        this.sortOptionName = sortOptionName;
        this.selected = selected;
    }

    public String getSortOptionName() {
        return sortOptionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
