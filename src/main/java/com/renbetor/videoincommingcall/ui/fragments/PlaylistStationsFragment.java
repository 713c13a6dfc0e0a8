/*
 * playStation is the shared tap handler, also used by RecentListFragment. It checks the host, the
 * network and the controller connection, then records the station and its list as the current
 * model and playlist, and starts transport play. The fragment shows whatever playlist
 * MediaDataHelper holds each time it starts. It listens on EventBus only between onStart and
 * onStop, moving the highlight to the current station whenever a playback event arrives.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.media.utils.MediaDataHelper;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.activities.MediaBaseActivity;
import com.renbetor.videoincommingcall.ui.adapters.PlaylistStationsAdapter;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The player's "Playlist" tab: the list the current station was picked from, with the current
 * station highlighted. A tap plays that station.
 */
public class PlaylistStationsFragment extends Fragment implements PlaylistStationsAdapter.OnListItemClickListener {

    public RecyclerView recyclerView;
    public TextView emptyText;
    public PlaylistStationsAdapter adapter;
    public List<Object> playlist;

    /**
     * Makes the station current, hands its list on as the playlist and plays it through the
     * screen's media controller. Like the station lists, a tap without network shows a toast and
     * a tap before the controller has connected does nothing.
     */
    public static void playStation(Fragment fragment, StationModel station, List<Object> list, int index) {
        FragmentActivity activity = fragment.getActivity();
        // A host that is not a MediaBaseActivity, or a missing station, ends the call silently.
        if (!(activity instanceof MediaBaseActivity) || station == null) {
            return;
        }
        if (!NetworkAPIHandler.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!((MediaBaseActivity) activity).isMediaControllerConnected()) {
            return;
        }
        // play() carries no station, so the current model and playlist are recorded before it is
        // called.
        AppApplication.getInstance().setCurrentModel(station);
        // The same index is passed both with the list and as the current position.
        MediaDataHelper.getInstance().setCurrentPlaylist(list, index);
        MediaDataHelper.getInstance().setCurrentPosition(index);
        MediaControllerCompat.getMediaController(activity).getTransportControls().play();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_stations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.playlist_stations_rv);
        emptyText = view.findViewById(R.id.playlist_empty_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlaylistStationsAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister call in onStop, so events arrive only while
        // the tab is started.
        EventBus.getDefault().register(this);
        // The playlist is read again on every start, and this same reference is passed on when a
        // row is tapped.
        playlist = MediaDataHelper.getInstance().getCurrentPlaylist();
        adapter.addList(playlist);
        // The highlight comes from the application's current model, matched by station id.
        adapter.setSelectedStationId(AppApplication.getInstance().getCurrentModel().getStationId());
        emptyText.setVisibility(playlist.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each playback change (2200) moves the highlight to the station now current.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        // Other event types are ignored, and events arriving before the view exists are skipped
        // because the adapter is still null.
        if (event.getEventType() == EventBusMessageType.EVENT_TYPE_IS_PLAYING && adapter != null) {
            adapter.setSelectedStationId(AppApplication.getInstance().getCurrentModel().getStationId());
        }
    }

    @Override
    public void onListItemClick(StationModel station, int index) {
        // The tapped index refers to playlist, the list the adapter was filled from in onStart.
        playStation(this, station, playlist, index);
    }
}
