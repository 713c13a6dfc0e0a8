/*
 * Holds playback state in one shared, eagerly created instance: the current playlist, the position
 * in it and the playing id. The playlist is either loaded lazily from the recent-stations table
 * when it is empty or replaced as a whole by setCurrentPlaylist.
 */
package com.renbetor.videoincommingcall.media.utils;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.database.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MediaDataHelper {

    public static final  MediaDataHelper instance = new MediaDataHelper ();
    public static MediaDataHelper getInstance () { return instance; }

    public DataSource dataSource;
    public String currentStationId;
    public int currentPosition;

    public ArrayList currentPlaylist;
    public List<Object> getCurrentPlaylist () {

        // A null or empty playlist triggers a reload, so while the recent table is empty every
        // call queries the database again.
        if (this.currentPlaylist == null || this.currentPlaylist.size() == 0) {

            if (this.dataSource == null) {

                this.dataSource = new DataSource(AppApplication.getInstance().getApplicationContext());
            }

            this.dataSource.open();
            currentPlaylist = new ArrayList<>();

            currentPlaylist.addAll(this.dataSource.getAllRecent());

            this.dataSource.close();
        }
        return currentPlaylist;
    }
    /**
     * Unlike getCurrentPlaylist this never touches the database; it stays false until a load or a
     * set fills the list.
     */
    public boolean isCurrentPlaylistAvailable () {

        return this.currentPlaylist != null && this.currentPlaylist.size() > 0;
    }
    public void setCurrentPlaylist (List<Object> list, int index) {

        // Copies the caller's list into a new one, so later changes to that list's contents do not
        // change the playlist; the index is not checked against its size.
        this.currentPlaylist = new ArrayList<> ();
        this.currentPlaylist.addAll(list);
        this.currentPosition = index;
    }

    public String getCurrentPlayingId () { return this.currentStationId; }

    public int getCurrentPosition () { return this.currentPosition; }
    public void setCurrentPosition (int position) { this.currentPosition = position; }

    public void setCurrentStationId(String currentStationId) { this.currentStationId = currentStationId; }
}
