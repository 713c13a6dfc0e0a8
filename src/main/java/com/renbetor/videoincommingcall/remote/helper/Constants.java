/*
 * Holds one shared search word and builds a fixed list of color codes.
 */
package com.renbetor.videoincommingcall.remote.helper;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * Static and mutable, so one value is shared by every caller; it is null until something
     * assigns it.
     */
    public static String customesearchword;

    /**
     * Builds a new list on each call that holds 25 copies of the same hex color, so any index from
     * 0 to 24 gives that color and the result is the same on every call.
     */
    public static List<String> getRandomColor() {

        List<String> colorCodes = new ArrayList<>();
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        colorCodes.add("#ffc713");
        return colorCodes;
    }
}
