/*
 * Shows a searchable, sortable list of festive stations parsed from a JSON response, and starts
 * playback when a row is tapped. onCreate wires the views and the adapter. getRecommendedData
 * builds a GetFestiveStationsListTask whose callback shows a progress dialog, parses the response
 * into StationModel items, keeps an unsorted copy in mDefaultRecommendedData and passes the list
 * to setStationsDataAdapter. The sort dialog, swipe refresh and clear-search icon lead back into
 * that method or into a new fetch. An EventBus subscription, held between onStart and onStop,
 * redraws the rows, and tapping a row sets the media playlist to the shown list before opening the
 * player.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.media.utils.MediaDataHelper;
import com.renbetor.videoincommingcall.remote.asynctask.GetFestiveStationsListTask;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.adapters.FeaturedStationAdapter;
import com.renbetor.videoincommingcall.ui.dialogs.ListSortDialog;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listeners.StationMenuItemClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for search text, row taps, row-menu taps, swipe refresh and sort
 * choices, so every one of those callbacks works on the same two lists.
 */
public class FestiveStationsActivity extends MediaBaseActivity implements TextWatcher, FeaturedStationAdapter.SearchedItemChildClickedListener, FeaturedStationAdapter.SearchedItemClickedListener, SwipeRefreshLayout.OnRefreshListener, ListSortDialog.ItemClickListener {

    public EditText searchEditText;
    public RecyclerView mStations_rv;

    public LinearLayout mNoConnection_iv;
    public ImageView clearSearchIcon;

    public ProgressDialog mProgressDialog;
    public GetFestiveStationsListTask mGetRecommendedTask;

    public FeaturedStationAdapter mAdapter;
    /**
     * Rows given to the adapter, in the current sort order; filtering is left to the adapter's
     * searchFor, while sorting reorders this list in place.
     */
    public List<Object> mRecommendedData;
    /**
     * Server order as last fetched. Sort code 0 copies it back into mRecommendedData, because the
     * other sorts reorder that list in place and lose the original order.
     */
    public List<Object> mDefaultRecommendedData;

    /**
     * Sort code: 0 server order, 1 name A to Z, 2 name Z to A, 3 genre Z to A; it is reloaded from
     * the saved preference after each successful fetch.
     */
    public int currentSortType = 0;
    /**
     * The comparators hold no state, so one static instance of each is shared by every instance of
     * this screen.
     */
    public static final NameAscComparator nameAscComparator = new NameAscComparator();
    public static final GenreDescComparator genreDescComparator = new GenreDescComparator();
    public static final NameDescComparator nameDescComparator = new NameDescComparator();
    public SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch because the touch itself may move it; the keyboard is
        // considered only when an EditText held focus as the touch arrived.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen position into the focused view's parent coordinates so it
            // can be tested against getLeft, getRight, getTop and getBottom. Example: a view at
            // screen x 100 with left 20, touched at raw x 50, gives x = 50 + 20 - 100 = -30, which
            // is below 20 and so counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // The keyboard hides only when the finger lifts outside the field; taps inside keep it
            // open. The event was already dispatched, so the returned value is the normal dispatch
            // result.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
            {
                InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow( getWindow().getCurrentFocus().getWindowToken(), 0 );
            }
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);

        TextView screenNameTextView = findViewById(R.id.screenname);
        screenNameTextView.setText("Festive");

        ImageView backImageView = findViewById(R.id.iv_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView sortImageView = findViewById(R.id.action_sort);
        sortImageView.setVisibility(View.VISIBLE);
        sortImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });

        swipeRefreshLayout = findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        clearSearchIcon = findViewById(R.id.clear_icon_iv);

        mStations_rv = findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        searchEditText.setHint("Search Festive Station");
        mNoConnection_iv = findViewById(R.id.id_empty_message_iv);

        mStations_rv.setLayoutManager(new LinearLayoutManager(this));

        mRecommendedData = new ArrayList<>();
        mDefaultRecommendedData = new ArrayList<>();

        mAdapter = new FeaturedStationAdapter(getApplicationContext(), mRecommendedData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);

        mStations_rv.setAdapter(mAdapter);
        searchEditText.addTextChangedListener(this);

        // Fetches only when a network is available. Either way the empty-message view is shown and
        // the list is hidden until a successful parse in onComplete swaps them.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        }
        mNoConnection_iv.setVisibility(View.VISIBLE);
        mStations_rv.setVisibility(View.GONE);

        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also runs onTextChanged, which hides this icon and resets the
                // adapter search before the list is fetched again.
                searchEditText.setText("");
                getRecommendedData();
            }
        });
    }

    /**
     * Delivered only while registered, between onStart and onStop; a playing-state event redraws
     * every row.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType data) {
        if (data.getEventType() == EventBusMessageType.EVENT_TYPE_IS_PLAYING) {
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped here; with one, it is stopped by the task
        // callback that dismisses the progress dialog.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mStations_rv.setVisibility(View.GONE);
            setRefreshing(false);
        }
    }

    @Override
    public void onSearchedItemChildClicked(View v, int position) {
        // Ignores stale or out-of-range positions and any row that is not a station, since the
        // list holds Object items.
        if (position == RecyclerView.NO_POSITION || mRecommendedData.size() <= position ||
                (!(mRecommendedData.get(position) instanceof StationModel))) {
            return;
        }

        StationModel currentStationModel = (StationModel) mRecommendedData.get(position);

        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.stations_drop_down_menu);

        // The first menu item toggles: its title offers removal when the station is already a
        // favorite and addition otherwise, and the listener acts on the tapped station.
        if (AppApplication.getInstance().isStationInFavorite(currentStationModel)) {
            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
        } else {
            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
        }

        popup.setOnMenuItemClickListener(new StationMenuItemClickListener(currentStationModel));
        popup.show();

    }

    @Override
    public void onSearchedItemClicked(View v, StationModel stationModel, int position) {
        if (position == RecyclerView.NO_POSITION || position >= mRecommendedData.size()) {
            return;
        }

        try {

            // Without a network only a short toast appears and playback is not attempted.
            if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                return;
            }

            // Playback needs a connected media controller; without one, or with a null station,
            // the tap does nothing.
            if (isMediaControllerConnected() && stationModel != null) {

                AppApplication.getInstance().setCurrentModel(stationModel);
                // The whole shown list, in its current sort order, becomes the playlist, starting
                // at the tapped position.
                MediaDataHelper.getInstance().setCurrentPlaylist(mRecommendedData, position);
                MediaControllerCompat.getMediaController(this).getTransportControls().play();

                Intent intent = new Intent(getApplicationContext(), NewPlayerActivity.class);
                startActivity(intent);
            }

        } catch (Exception e) {
            // Any failure in the playback sequence is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop, so the subscriber is registered once for each started
        // period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // The clear icon is visible exactly when the field holds text.
        if (s.length() > 0) {
            clearSearchIcon.setVisibility(View.VISIBLE);
        } else {
            clearSearchIcon.setVisibility(View.GONE);
        }

        // Searching is skipped until data has loaded; clearing the text also scrolls back to the
        // top of the list.
        if (mAdapter != null && mRecommendedData.size() > 0) {
            mAdapter.searchFor(s.toString());

            if (s.length() == 0) {
                mStations_rv.scrollToPosition(0);
            }
        }

    }

    /**
     * Applies a sort code to mRecommendedData and passes the list to the adapter. Code 0 restores
     * server order from mDefaultRecommendedData, and codes 1 to 3 sort in place. Example: server
     * order Beta, alpha, Gamma; code 1 gives alpha, Beta, Gamma because case is ignored, and code
     * 0 then copies back Beta, alpha, Gamma. Any other code changes nothing.
     */
    public void setStationsDataAdapter(int sortType) {

        if (sortType == 0) {
            try {
                mRecommendedData.clear();
                mRecommendedData.addAll(mDefaultRecommendedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setDataList(mRecommendedData);
        }
        else if (sortType == 1) {
            Collections.sort(mRecommendedData, nameAscComparator);
            mAdapter.setDataList(mRecommendedData);
        }
        else if (sortType == 2) {

            Collections.sort(mRecommendedData, nameDescComparator);
            mAdapter.setDataList(mRecommendedData);

        }
        else if (sortType == 3) {
            Collections.sort(mRecommendedData, genreDescComparator);
            mAdapter.setDataList(mRecommendedData);
        }
    }

    public void showBottomSheet() {
        // The chosen code comes back through onItemClick and is applied straight to the list.
        ListSortDialog customBottomSheetDialogFragment = ListSortDialog.newInstance("Station");
        customBottomSheetDialogFragment.show(getSupportFragmentManager(), "TAG");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Builds the fetch task with one callback per outcome. Each of the three end callbacks
     * dismisses the progress dialog and stops the swipe spinner, but only when a dialog was
     * created in onStart.
     */
    public void getRecommendedData() {
        mGetRecommendedTask = new GetFestiveStationsListTask(new GetFestiveStationsListTask.CallBack() {
            @Override
            public void onStart() {
                // A new dialog is made on each start; the field holds the one the end callbacks
                // dismiss.
                mProgressDialog = new ProgressDialog(FestiveStationsActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                        try {
                            // Back while waiting cancels the task; returning false leaves the key
                            // unconsumed, so the dialog still handles it in its usual way.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetRecommendedTask != null) {
                                    mGetRecommendedTask.cancelAsync();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        return false;
                    }
                });
                // Touches outside cannot dismiss the dialog, which leaves back or a task callback
                // to close it.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        setRefreshing(false);
                    }
                } catch (Exception ignored) {
                }
                // On error the empty-message view replaces the list.
                mStations_rv.setVisibility(View.GONE);
                mNoConnection_iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(String response) {

                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null or empty body is treated as no data.
                if (response == null || response.length() == 0) {
                    mStations_rv.setVisibility(View.GONE);
                    mNoConnection_iv.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    JSONObject responseObject = new JSONObject(response);

                    // Expected shape: a success int, a message string and data as an array or a
                    // string. A missing success or message key throws JSONException, which is only
                    // logged and leaves the views as they are.
                    int status = responseObject.getInt("success");
                    responseObject.getString("message");

                    // Status 1 loads data and status 0 shows the empty view; any other value
                    // changes nothing.
                    if (status == 1) {

                        if (responseObject.has("data")) {

                            Object anyObject = responseObject.get("data");

                            if (anyObject instanceof JSONArray) {
                                JSONArray dataArray = responseObject.getJSONArray("data");
                                // An empty array leaves the previous list and views untouched.
                                if (dataArray.length() > 0) {

                                    // The field points to a new list once every entry has parsed.
                                    // The adapter receives it only through setDataList in
                                    // setStationsDataAdapter.
                                    List<Object> stations = new ArrayList<>();

                                    for (int i = 0; i < dataArray.length(); i++) {

                                        // Every entry needs all seven keys; one missing key throws
                                        // and ends the whole parse before the field is replaced.
                                        JSONObject stationsObject = dataArray.getJSONObject(i);

                                        StationModel featuredStationModel = new StationModel();
                                        featuredStationModel.setStationId(stationsObject.getString("st_id"));
                                        featuredStationModel.setStationName(stationsObject.getString("name"));
                                        featuredStationModel.setStationImage(stationsObject.getString("image"));
                                        featuredStationModel.setStationGenre(stationsObject.getString("genre"));
                                        featuredStationModel.setStationRegion(stationsObject.getString("region"));
                                        featuredStationModel.setStationStreamLink(stationsObject.getString("st_link"));
                                        featuredStationModel.setStationCountryName(stationsObject.getString("country_name"));


                                        stations.add(featuredStationModel);
                                    }
                                    mRecommendedData = stations;

                                    // Refreshes the unsorted copy that sort code 0 restores.
                                    if (mRecommendedData != null && mRecommendedData.size() > 0) {
                                        mDefaultRecommendedData.clear();
                                        mDefaultRecommendedData.addAll(mRecommendedData);
                                    }

                                    if (mAdapter != null) {
                                        // Reuses the sort saved under the country-station
                                        // preference, so a fresh fetch appears in that order.
                                        currentSortType = PreferenceHelper.getCountryStationSortPref(getApplicationContext());
                                        setStationsDataAdapter(currentSortType);
                                    }

                                    // The views switch to the list only after a non-empty array
                                    // has parsed.
                                    mNoConnection_iv.setVisibility(View.GONE);
                                    mStations_rv.setVisibility(View.VISIBLE);

                                }
                            } else if (anyObject instanceof String) {
                                // A string data value shows the empty view only when it has no
                                // characters; any other string changes nothing.
                                if (responseObject.getString("data").length() == 0) {
                                    mStations_rv.setVisibility(View.GONE);
                                    mNoConnection_iv.setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                        }
                    } else if (status == 0) {
                        mStations_rv.setVisibility(View.GONE);
                        mNoConnection_iv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only closes the dialog and spinner; the current list and views stay
                // as they are.
                try {
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        setRefreshing(false);
                    }
                } catch (Exception ignored) {
                }
            }

        });
    }

    @Override
    public void onItemClick(int sortType) {
        // Applies the sort picked in the sort dialog to the current list.
        setStationsDataAdapter(sortType);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void setRefreshing(final boolean refreshing) {
        // Applies the spinner state 30 ms later through a Handler on the calling thread's looper;
        // the null check covers calls made before the layout field is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            }
        }, 30);
    }
}
