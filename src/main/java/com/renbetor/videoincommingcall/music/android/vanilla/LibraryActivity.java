/*
 * Lists the device's music from MediaStore, sorted by title, in a two-line list of title and
 * artist. A tap builds the song's content URI from the row id and hands it to MusicPlayer. If
 * playback or reading the title fails, a toast appears instead. The cursor is held for the
 * activity's lifetime and closed in onDestroy.
 */
package com.renbetor.videoincommingcall.music.android.vanilla;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renbetor.videoincommingcall.R;

import player.MusicPlayer;

/**
 * The device's songs from MediaStore; a tapped song plays through MusicPlayer.
 */
public class LibraryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * _ID must be in the projection because the cursor adapter requires an _id column, and its
     * value becomes the id passed to onItemClick.
     */
    public static final String[] PROJECTION = {MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};

    public Cursor songs;
    public TextView nowPlaying;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        nowPlaying = findViewById(R.id.library_now_playing);
        ListView list = findViewById(R.id.library_list);
        list.setEmptyView(findViewById(R.id.library_empty));
        try {
            // Only rows whose IS_MUSIC value is non-zero are queried, sorted by title.
            songs = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        } catch (SecurityException e) {
            // storage or media permission refused: the empty view shows
            songs = null;
        }
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, songs,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // id is the clicked row's _ID, appended to the audio content URI to address that one
            // song.
            MusicPlayer.play(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
            // The cursor is moved to the clicked position to read its title. A failure in either
            // play or this lookup falls through to the toast.
            songs.moveToPosition(position);
            nowPlaying.setText(songs.getString(songs.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        } catch (Exception e) {
            Toast.makeText(this, R.string.library_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // songs is null when the query was refused, so it is closed only if one was opened.
        if (songs != null) {
            songs.close();
        }
    }
}
