/*
 * Shows the station search results for the query held in Constants.customesearchword and lets the
 * user play a result or open its menu. getSearchedData builds a GetSearchedListTask whose
 * callbacks show a progress dialog, parse the JSON reply into StationModel rows and either fill
 * the RecyclerView or show an empty or error message. Tapping a row hands the result list and
 * position to the media session and opens the player. The more-button of a row opens a popup whose
 * first item reads as add or remove depending on the favorite state. While the screen is started,
 * playing-state events from EventBus make the adapter redraw.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.media.utils.MediaDataHelper;
import com.renbetor.videoincommingcall.remote.asynctask.GetSearchedListTask;
import com.renbetor.videoincommingcall.remote.helper.Constants;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.activities.MediaBaseActivity;
import com.renbetor.videoincommingcall.ui.activities.NewPlayerActivity;
import com.renbetor.videoincommingcall.ui.adapters.SearchStationAdapter;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import java.util.ArrayList;
import java.util.List;

import callbacks.ListLoading;
import listeners.StationMenuItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomSearchFragment extends MediaBaseActivity implements
        SearchStationAdapter.SearchedItemChildClickedListener,
        SearchStationAdapter.SearchedItemClickedListener {

    public ProgressDialog mProgressDialog;
    /**
     * Backs the click handlers; onComplete replaces it with a new list, so positions from the
     * adapter are checked against whichever list is current.
     */
    public List<Object> mSearchData;
    public RecyclerView mSearch_rv;
    public TextView mSearchEmpty_tv;
    public SearchStationAdapter mAdapter;
    /**
     * Kept so the dialog's back-key listener can reach the task and cancel it.
     */
    public GetSearchedListTask mGetSearchedTask;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_custom_search);
        TextView tv = (TextView) findViewById(R.id.screenname);
        // The title shows the same query string that is sent to the search.
        tv.setText(Constants.customesearchword);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSearchedData(Constants.customesearchword);

        mSearch_rv = (RecyclerView) findViewById(R.id.search_rv);
        mSearch_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter starts with an empty list; results reach it later through setDataList in
        // onComplete, not by changing this list.
        mSearchData = new ArrayList<>();
        mAdapter = new SearchStationAdapter(this, mSearchData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);
        mSearch_rv.setAdapter(mAdapter);
        mSearchEmpty_tv = (TextView) findViewById(R.id.id_search_heading);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Only EVENT_TYPE_IS_PLAYING is handled; other event types are ignored. A full redraw is done
     * because no row index comes with the event.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        if (event.getEventType() == EventBusMessageType.EVENT_TYPE_IS_PLAYING) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop, so events posted while the screen is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mProgressDialog is still null if the task's onStart callback never ran; that value is
        // passed on to ListLoading.dismiss as it is.
        ListLoading.dismiss(mProgressDialog);
    }

    /**
     * Opens the per-row popup menu. Rows that are not StationModel instances, or that are null,
     * get no menu.
     */
    @Override
    public void onSearchedItemChildClicked(View view, final int position) {
        // The size check drops clicks whose position is stale
        // after the results were replaced.
        if (position != RecyclerView.NO_POSITION && mSearchData.size() > position) {
            if (mSearchData.get(position) instanceof StationModel) {
                StationModel model = (StationModel) mSearchData.get(position);

                if (model != null) {
                    PopupMenu popup = new PopupMenu(this, view);
                    popup.inflate(R.menu.stations_drop_down_menu);
                    // Item 0 of stations_drop_down_menu is relabelled each time: a station already
                    // in favorites shows the remove text, any other shows the add text.
                    boolean isFav = AppApplication.getInstance().isStationInFavorite(model);
                    if (isFav) {
                        popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
                    } else {
                        popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
                    }
                    // What each menu item does is decided by StationMenuItemClickListener for this
                    // model.
                    popup.setOnMenuItemClickListener(new StationMenuItemClickListener(model));
                    popup.show();
                }

            }
        }
    }

    /**
     * Starts playback of the tapped result. Nothing happens while the activity is finishing, and
     * nothing happens if the media controller is not connected. With no network only a toast is
     * shown. Any exception from the media calls is printed and swallowed.
     */
    @Override
    public void onSearchedItemClicked(View view, StationModel model, int position) {
        if (position != RecyclerView.NO_POSITION && (position < mSearchData.size())) {
            try {
                if (!isFinishing()) {
                    if (!NetworkAPIHandler.isNetworkAvailable(this)) {
                        Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    } else {
                        if (isMediaControllerConnected()) {
                            // Pausing first stops the current stream before the current model and
                            // playlist are swapped for the new one.
                            if (isPlaying()) {
                                MediaControllerCompat.getMediaController(this).getTransportControls().pause();
                            }
                            AppApplication.getInstance().setCurrentModel(model);
                            MediaDataHelper.getInstance().setCurrentPosition(position);
                            // The whole result list becomes the playlist, so next and previous in
                            // the player move through the search results from this position.
                            MediaDataHelper.getInstance().setCurrentPlaylist(mSearchData, position);
                            MediaControllerCompat.getMediaController(this).getTransportControls().play();
                            // The player screen opens only after play has been requested.
                            startActivity(new Intent(this, NewPlayerActivity.class));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the search task for the given query and wires its four callbacks. The reference is
     * kept in mGetSearchedTask for cancellation.
     */
    public void getSearchedData(String query) {
        mGetSearchedTask = new GetSearchedListTask(query, new GetSearchedListTask.CallBack() {

            @Override
            public void onStart() {
                // A new dialog is made on each start, and the field points at the latest one for
                // onCancel, onComplete and onError to dismiss.
                mProgressDialog = new ProgressDialog(CustomSearchFragment.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        try {
                            // Key listeners get both the down and the up event of a key, so this
                            // branch can run twice for one back press.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetSearchedTask != null) {
                                    mGetSearchedTask.cancelAsync();
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Returning false leaves the key unconsumed, so the dialog's normal back
                        // handling still runs after the cancel request.
                        return false;
                    }
                });

                // Only touches outside the dialog are blocked; the back key is left to the
                // listener above.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onCancel() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(String response) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // getInt throws JSONException when "success" is missing, which sends
                        // control to the catch below.
                        int status = responseObj.getInt("success");
                        // The list is emptied up front. When status is 1 but "data" is absent, the
                        // list stays empty and the views are left as they were.
                        mSearchData = new ArrayList<>();
                        if (status == 1) {
                            if (responseObj.has("data")) {
                                JSONArray dataArray = responseObj.getJSONArray("data");
                                if (dataArray.length() > 0) {
                                    mSearchData = new ArrayList<>();
                                    // Each array entry becomes one StationModel. For example, an
                                    // array of 3 objects adds 3 rows in the same order.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        StationModel model = new StationModel();
                                        // getString throws on any missing key, so one incomplete
                                        // entry aborts the loop and the adapter is never given the
                                        // partly built list.
                                        model.setStationId(dataObj.getString("st_id"));
                                        model.setStationName(dataObj.getString("name"));
                                        model.setStationImage(dataObj.getString("image"));
                                        model.setStationGenre(dataObj.getString("genre"));
                                        model.setStationRegion(dataObj.getString("region"));
                                        model.setStationStreamLink(dataObj.getString("st_link"));
                                        model.setStationCountryName(dataObj.getString("country_name"));
                                        mSearchData.add(model);
                                    }
                                    if (mAdapter != null) {
                                        // The adapter gets the freshly built list, the same one
                                        // the click handlers will index.
                                        mAdapter.setDataList(mSearchData);
                                    }
                                    mSearch_rv.setVisibility(View.VISIBLE);
                                } else {
                                    mSearch_rv.setVisibility(View.GONE);
                                    mSearchEmpty_tv.setVisibility(View.VISIBLE);
                                    mSearchEmpty_tv.setText(getString(R.string.search_empty_data_desc));
                                }
                            }
                        } else {
                            mSearchEmpty_tv.setVisibility(View.VISIBLE);
                            mSearch_rv.setVisibility(View.GONE);
                            mSearchEmpty_tv.setText(getString(R.string.search_empty_data_desc));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mSearchEmpty_tv.setVisibility(View.VISIBLE);
                        mSearchEmpty_tv.setText(getString(R.string.search_error_dec));
                    }
                }
            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
