/*
 * Reads the recent stations from the database each time the tab starts, and again whenever a
 * RECENT_ADDED broadcast arrives while the tab is started. Each load replaces recentList and gives
 * the new list to the adapter, and the empty text shows when the list has no items. A tap passes
 * the station, the list and its position to PlaylistStationsFragment.playStation, so the recent
 * list becomes the current playlist.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.adapters.RecentStationsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's "Recent" tab: the stations played before, newest first, from the database. It
 * reloads whenever AppApplication reports a station added to recent. A tap plays the station.
 */
public class RecentListFragment extends Fragment implements RecentStationsAdapter.ItemClickedListener {

    public RecyclerView recyclerView;
    public TextView emptyText;
    public RecentStationsAdapter adapter;
    /**
     * An empty list starts out here so the adapter has a list before the first load.
     */
    public List<Object> recentList = new ArrayList<>();

    public final BroadcastReceiver recentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecent();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recent_stations_rv);
        emptyText = view.findViewById(R.id.recent_empty_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecentStationsAdapter(getContext(), recentList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so broadcasts sent while the
        // tab is stopped do not trigger reloads.
        requireContext().registerReceiver(recentReceiver, new IntentFilter(AppApplication.RECENT_ADDED));
        loadRecent();
    }

    @Override
    public void onStop() {
        super.onStop();
        requireContext().unregisterReceiver(recentReceiver);
    }

    public void loadRecent() {
        // A new DataSource is opened and closed around the single query on each reload.
        DataSource dataSource = new DataSource(requireContext());
        dataSource.open();
        // The rows are copied into a List<Object>, the type playStation accepts as a playlist.
        // Each load replaces the list instead of changing it in place.
        recentList = new ArrayList<Object>(dataSource.getAllRecent());
        dataSource.close();
        adapter.setDataList(recentList);
        emptyText.setVisibility(recentList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(View view, int adapterPosition, StationModel stationModel) {
        // adapterPosition indexes the latest recentList, which is the list last handed to the
        // adapter.
        PlaylistStationsFragment.playStation(this, stationModel, recentList, adapterPosition);
    }
}
