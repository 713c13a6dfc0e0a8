/*
 * Lists the stations saved as favorites in the local DataSource and lets the user play one or open
 * its menu. loadFavorites reads the store into favoriteData, hands that list to the adapter and
 * switches between the list and the empty text. It runs once in onCreate and again on each
 * favorite-update event received while the screen is started. A tapped row starts playback with
 * the favorites as the playlist and opens the player.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.database.DataSource;
import com.renbetor.videoincommingcall.media.utils.MediaDataHelper;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.activities.MediaBaseActivity;
import com.renbetor.videoincommingcall.ui.activities.NewPlayerActivity;
import com.renbetor.videoincommingcall.ui.adapters.FavoriteStationAdapter;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import java.util.ArrayList;

import listeners.StationMenuItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoritesListFragment extends MediaBaseActivity implements FavoriteStationAdapter.SearchedItemClickedListener, FavoriteStationAdapter.SearchedItemChildClickedListener {


    /**
     * Raw list that is also passed to the media helper as the playlist; loadFavorites either
     * clears it in place or replaces it.
     */
    public ArrayList favoriteData;
    /**
     * Created lazily on the first load and then reused, being opened and closed around each read.
     */
    public DataSource dataSource;

    public FavoriteStationAdapter favoriteAdapter;
    public TextView favoriteEmptyTv;
    public RecyclerView favoritesRecycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorites);
        TextView tv = (TextView) findViewById(R.id.screenname);
        tv.setText(R.string.tab_favorites);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        favoriteEmptyTv = (TextView) findViewById(R.id.favorite_tv);
        favoritesRecycler = (RecyclerView) findViewById(R.id.favorite_rv);
        favoritesRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        favoriteData = new ArrayList<>();
        favoriteAdapter = new FavoriteStationAdapter(this, favoriteData);
        favoriteAdapter.setSearchedItemClickListener(this);
        favoriteAdapter.setSearchedItemChildClickListener(this);
        favoritesRecycler.setAdapter(favoriteAdapter);
        // The first load runs after the adapter is attached, since loadFavorites hands the data to
        // it and toggles the views.
        loadFavorites();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        // Any favorite change reported while the screen is between onStart and onStop triggers a
        // full reload from the store.
        if (event.getEventType() == EventBusMessageType.EVENT_TYPE_FAVORITE_UPDATE) {
            loadFavorites();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * A non-empty list is cleared and reused; an empty or null one is replaced by a new list. The
     * store is read only when getFavoriteListSize is above zero. For example, 2 saved stations
     * give 2 rows and a visible list, while 0 hides the list and shows favoriteEmptyTv.
     */
    public final void loadFavorites() {
        if (favoriteData != null && favoriteData.size() > 0) {
            favoriteData.clear();
        } else {
            favoriteData = new ArrayList();
        }
        if (dataSource == null) {
            dataSource = new DataSource(this);
        }
        // The open and close pair brackets both reads, so the store is not left open between
        // loads.
        dataSource.open();
        if (dataSource.getFavoriteListSize() > 0) {
            favoriteData.addAll(dataSource.getFavoriteList());
            favoriteAdapter.setDataList(favoriteData);
            favoritesRecycler.setVisibility(View.VISIBLE);
            favoriteEmptyTv.setVisibility(View.GONE);

        } else {
            // In the empty case setDataList is not called, so the adapter keeps its previous rows
            // while they are hidden.
            favoritesRecycler.setVisibility(View.GONE);
            favoriteEmptyTv.setVisibility(View.VISIBLE);

        }
        dataSource.close();
    }

    @Override
    public void onSearchedItemChildClicked(View view, final int position) {
        if (position != RecyclerView.NO_POSITION && (favoriteData.size() > position)) {
            if (favoriteData.get(position) instanceof StationModel) {
                StationModel model = (StationModel) favoriteData.get(position);
                if (model != null && !isFinishing()) {
                    PopupMenu popup = new PopupMenu(FavoritesListFragment.this, view);
                    // Favorites use their own menu resource, and its titles are not changed here.
                    popup.inflate(R.menu.favorite_drop_down_menu);
                    popup.setOnMenuItemClickListener(new StationMenuItemClickListener(model));
                    popup.show();
                }
            }
        }
    }

    @Override
    public void onSearchedItemClicked(View view, final int position) {
        if (position != RecyclerView.NO_POSITION && (position < favoriteData.size())) {
            if (favoriteData.get(position) instanceof StationModel) {
                StationModel model = (StationModel) favoriteData.get(position);
                try {
                    if (!NetworkAPIHandler.isNetworkAvailable(FavoritesListFragment.this)) {
                        Toast.makeText(FavoritesListFragment.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    } else {
                        if (isMediaControllerConnected()) {
                            AppApplication.getInstance().setCurrentModel(model);
                            MediaDataHelper.getInstance().setCurrentPlaylist(favoriteData, position);
                            // Unlike the search screen, the current stream is not paused first;
                            // play is requested right after the new model and playlist are set.
                            MediaControllerCompat.getMediaController(FavoritesListFragment.this).getTransportControls().play();
                            startActivity(new Intent(FavoritesListFragment.this, NewPlayerActivity.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
