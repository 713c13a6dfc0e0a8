/*
 * Shows the stations of one genre, taken from the "genre" intent extra, as a searchable and
 * sortable list whose rows either start playback or open a favourites menu. getRecommendedData
 * builds a GetGenreStationListTask whose callback parses the JSON reply into StationModel objects.
 * It keeps a server-order copy in mDefaultRecommendedData and applies the saved sort through
 * setStationsDataAdapter. The first load (only with a network), pull-to-refresh and the clear icon
 * all reload through getRecommendedData, while the sort sheet only reorders the list already
 * loaded. A tapped row hands the list and its position to MediaDataHelper and the media
 * controller, and EventBus events received between onStart and onStop redraw the rows.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.app.ProgressDialog;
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
import com.renbetor.videoincommingcall.remote.asynctask.GetGenreStationListTask;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.adapters.FeaturedStationAdapter;
import com.renbetor.videoincommingcall.ui.dialogs.ListSortDialog;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenreStationsActivity extends MediaBaseActivity implements TextWatcher, FeaturedStationAdapter.SearchedItemChildClickedListener,
        FeaturedStationAdapter.SearchedItemClickedListener, SwipeRefreshLayout.OnRefreshListener, ListSortDialog.ItemClickListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView mStations_rv;
    public FeaturedStationAdapter mAdapter;
    /**
     * List the adapter shows and that sorts 1 to 3 reorder in place; a successful fetch replaces
     * it with a new instance, so any older reference to it goes stale.
     */
    public List<Object> mRecommendedData;
    /**
     * Copy of the stations in the order the server sent them; sort type 0 rebuilds
     * mRecommendedData from it because the other sort types have already reordered
     * mRecommendedData in place.
     */
    public List<Object> mDefaultRecommendedData;
    /**
     * Most recently built task; the progress dialog's back-key handler cancels this one.
     */
    public GetGenreStationListTask mGetRecommendedTask;

    public LinearLayout mNoConnection_iv;
    public EditText searchEditText;
    public ImageView clearIcon;
    public ProgressDialog mProgressDialog;
    public String genre;
    /**
     * Sort index from 0 to 3 as understood by setStationsDataAdapter; it is reloaded from
     * PreferenceHelper after every successful fetch.
     */
    public int currentSortType = 0;

    /**
     * The comparators hold no state, so one shared instance of each serves every sort.
     */
    public static final GenreStationsActivity.NameAscComparator NAME_ASC_COMPARATOR = new GenreStationsActivity.NameAscComparator();
    public static final GenreStationsActivity.GenreDescComparator GENRE_DESC_COMPARATOR = new GenreStationsActivity.GenreDescComparator();
    public static final GenreStationsActivity.NameDescComparator NAME_DESC_COMPARATOR = new GenreStationsActivity.NameDescComparator();

    /**
     * Hides the soft keyboard when a touch ends outside the EditText that had focus before the
     * event was dispatched; the event is still passed on first and its result is returned
     * unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = this.getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            // Focus is read again after dispatch, and the bounds test uses this view.
            View w = this.getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the parent's coordinates so it can be compared
            // with getLeft/getRight/getTop/getBottom. Example: a field at screen x 100 with left
            // 20 and width 200 (right 220), touched at raw x 350, gives x = 350 + 20 - 100 = 270,
            // which is at or past 220, so the keyboard is hidden.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only the finger-up event counts, so a drag that starts outside the field does not
            // hide the keyboard part way through.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);

        // The genre name both titles the screen and is the query handed to
        // GetGenreStationListTask.
        genre = getIntent().getStringExtra("genre");
        TextView screenname = findViewById(R.id.screenname);
        screenname.setText(genre);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView iv_sort = (ImageView) findViewById(R.id.action_sort);
        iv_sort.setVisibility(View.VISIBLE);
        iv_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

        swipeRefreshLayout = findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        clearIcon = findViewById(R.id.clear_icon_iv);
        mStations_rv = findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        searchEditText.setHint("Search Genre Station");
        mNoConnection_iv = findViewById(R.id.id_empty_message_iv);

        mStations_rv.setLayoutManager(new LinearLayoutManager(this));
        mRecommendedData = new ArrayList<>();
        mDefaultRecommendedData = new ArrayList<>();
        // The adapter starts with this empty list; after a fetch, setStationsDataAdapter passes it
        // the new list instance through setDataList.
        mAdapter = new FeaturedStationAdapter(getApplicationContext(), mRecommendedData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);
        mStations_rv.setAdapter(mAdapter);
        searchEditText.addTextChangedListener(this);
        // Without a network nothing is fetched here, and the user can retry by pulling to refresh.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        }
        // The empty view stays up and the list hidden until onComplete swaps them after a
        // non-empty station array arrives.
        mNoConnection_iv.setVisibility(View.VISIBLE);
        mStations_rv.setVisibility(View.GONE);

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setText("") runs onTextChanged first, which hides the icon and resets the
                // search, and only then is the list fetched again.
                searchEditText.setText("");
                getRecommendedData();
            }
        });
        searchEditText.setHint("Search Genre");
    }

    /**
     * Runs only while registered between onStart and onStop; just playing-state events rebind
     * every row through notifyDataSetChanged.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType eventBusMessageType) {
        if (eventBusMessageType.getEventType() == EventBusMessageType.EVENT_TYPE_IS_PLAYING) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With a network, the task callbacks stop the spinner later; without one, the empty view is
     * shown and the spinner is stopped at once.
     */
    @Override
    public void onRefresh() {
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mStations_rv.setVisibility(View.GONE);
            setRefreshing(false);
        }
    }

    @Override
    public void onSearchedItemChildClicked(View view, final int position) {

        // The list holds Object entries, so the position must be in range for the current list and
        // must point at a StationModel before the cast.
        if (position != RecyclerView.NO_POSITION && mRecommendedData.size() > position && mRecommendedData.get(position) instanceof StationModel) {
            final StationModel mModel = (StationModel) mRecommendedData.get(position);
            if (mModel == null) {
                return;
            }

            PopupMenu popup = new PopupMenu(this, view);
            popup.inflate(R.menu.stations_drop_down_menu);
            // The first menu item toggles favourite status, so its title depends on whether the
            // station is already a favourite.
            boolean isFav = AppApplication.getInstance().isStationInFavorite(mModel);
            if (isFav) {
                popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
            } else {
                popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
            }
            popup.setOnMenuItemClickListener(new listeners.StationMenuItemClickListener(mModel));
            popup.show();

        }
    }

    @Override

    public void onSearchedItemClicked(View view, StationModel model, int pos) {

        // pos must index the current list because it is passed with that same list to
        // MediaDataHelper as the playlist start.
        if (pos != RecyclerView.NO_POSITION && pos < mRecommendedData.size()) {
            try {


                if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Playback needs a connected media controller; otherwise the tap does nothing.
                if (isMediaControllerConnected() && model != null) {

                    AppApplication.getInstance().setCurrentModel(model);
                    // The whole visible list, in its current sort and filter order, becomes the
                    // playlist starting at pos, and this is set before play is sent.
                    MediaDataHelper.getInstance().setCurrentPlaylist(mRecommendedData, pos);
                    MediaControllerCompat.getMediaController(this).getTransportControls().play();
                    Intent intent = new Intent(getApplicationContext(), NewPlayerActivity.class);
                    startActivity(intent);


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop pairs each registration with one removal
        // and limits delivery to the time the activity is started.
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
    public void afterTextChanged(Editable s) {


    }

    /**
     * The clear icon follows whether there is text; the search is skipped while no stations are
     * loaded, and an empty query scrolls back to the top.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {

            clearIcon.setVisibility(View.VISIBLE);
        } else {

            clearIcon.setVisibility(View.GONE);
        }
        if (mAdapter != null && mRecommendedData.size() > 0) {
            mAdapter.searchFor(s.toString());
            if (s.length() == 0) {
                mStations_rv.scrollToPosition(0);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Orders stations by genre from Z to A, ignoring case by upper-casing both; any exception
     * thrown while comparing is printed, and the pair then compares as 1, as does any pair that is
     * not two StationModel objects.
     */
    public static class GenreDescComparator implements Comparator<Object> {


        @Override
        public final int compare(Object o1, Object o2) {
            try {
                if (o1 instanceof StationModel && o2 instanceof StationModel) {
                    return ((StationModel) o2).getStationGenre().toUpperCase().compareTo(((StationModel) o1).getStationGenre().toUpperCase());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1;

        }
    }

    /**
     * Orders stations by name from A to Z after upper-casing; a pair that is not two StationModel
     * objects compares as 1.
     */
    public static class NameAscComparator implements Comparator<Object> {
        @Override
        public final int compare(Object o1, Object o2) {
            if (o1 instanceof StationModel && o2 instanceof StationModel) {
                return ((StationModel) o1).getStationName().toUpperCase().compareTo(((StationModel) o2).getStationName().toUpperCase());
            }
            return 1;
        }

    }

    /**
     * Same test as NameAscComparator with the operands swapped, which gives Z to A.
     */
    public static class NameDescComparator implements Comparator<Object> {
        @Override
        public final int compare(Object o1, Object o2) {
            if (o1 instanceof StationModel && o2 instanceof StationModel) {
                return ((StationModel) o2).getStationName().toUpperCase().compareTo(((StationModel) o1).getStationName().toUpperCase());
            }
            return 1;
        }

    }

    /**
     * Applies sort type pos: 0 restores server order, 1 sorts by name A to Z, 2 by name Z to A,
     * and 3 by genre Z to A; any other value leaves the list as it is.
     */
    public void setStationsDataAdapter(int pos) {
        if (pos == 0) {
            try {
                // Clearing and refilling, rather than reassigning, keeps mRecommendedData the same
                // instance that the adapter was last given.
                mRecommendedData.clear();
                mRecommendedData.addAll(mDefaultRecommendedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setDataList(mRecommendedData);
        } else if (pos == 1) {
            Collections.sort(mRecommendedData, NAME_ASC_COMPARATOR);
            mAdapter.setDataList(mRecommendedData);

        } else if (pos == 2) {

            Collections.sort(mRecommendedData, NAME_DESC_COMPARATOR);
            mAdapter.setDataList(mRecommendedData);
        } else if (pos == 3) {

            Collections.sort(mRecommendedData, GENRE_DESC_COMPARATOR);
            mAdapter.setDataList(mRecommendedData);
        }

    }

    /**
     * The activity implements ListSortDialog.ItemClickListener, and its onItemClick applies the
     * index chosen in this sheet.
     */
    public void showBottomSheet() {

        ListSortDialog fragment = ListSortDialog.newInstance("Station");
        fragment.show(getSupportFragmentManager(), "TAG");
    }

    @Override
    public void onItemClick(int pos) {
        setStationsDataAdapter(pos);

    }

    /**
     * Builds a GetGenreStationListTask for genre; its callback shows a progress dialog on start,
     * and on complete, error or cancel it dismisses that dialog and stops the refresh spinner.
     */
    public void getRecommendedData() {


        mGetRecommendedTask = new GetGenreStationListTask(new GetGenreStationListTask.CallBack() {



            @Override
            public void onStart() {
                // A new dialog is made for each request and kept in mProgressDialog so the later
                // callbacks can dismiss it.
                mProgressDialog = new ProgressDialog(GenreStationsActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        try {
                            // Back cancels the pending task; returning false lets the dialog go on
                            // to handle the key in its usual way.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetRecommendedTask != null) {
                                    mGetRecommendedTask.cancelAsync();

                                }
                            }
                        } catch (Exception e) {

                        }
                        return false;
                    }
                });
                // Touches outside are ignored, so the back key is how the user leaves while
                // loading.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();

            }

            @Override
            public void onComplete(String val) {

                try {
                    // Dismissing the dialog and stopping the spinner come first, so they happen
                    // whatever the reply holds.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (val == null || val.length() == 0) {

                    mStations_rv.setVisibility(View.GONE);
                    mNoConnection_iv.setVisibility(View.VISIBLE);

                } else {

                    try {
                        JSONObject response = new JSONObject(val);
                        // Both "success" and "message" must be present; a missing key throws
                        // JSONException, which is printed and leaves the list and views as they
                        // were.
                        int status = response.getInt("success");
                        response.getString("message");

                        // Status 1 with a non-empty data array replaces the list, and status 0 or
                        // data given as an empty string shows the empty view; an empty array, a
                        // non-empty string or any other status leaves the screen unchanged.
                        if (status == 1) {
                            if (response.has("data")) {
                                Object object = response.get("data");
                                if (object instanceof JSONArray) {

                                    JSONArray jsonArray = response.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        // A new list instance is built here, kept once every
                                        // entry has parsed, and handed to the adapter through
                                        // setDataList below.
                                        List<Object> stations = new ArrayList<>();
                                        for (int index = 0; index < jsonArray.length(); index++) {
                                            JSONObject mObject = jsonArray.getJSONObject(index);

                                            StationModel dataObj = new StationModel();
                                            // Each of these seven keys must exist in every entry,
                                            // since getString throws on a missing one and stops
                                            // the loop.
                                            dataObj.setStationId(mObject.getString("st_id"));
                                            dataObj.setStationName(mObject.getString("name"));
                                            dataObj.setStationImage(mObject.getString("image"));
                                            dataObj.setStationGenre(mObject.getString("genre"));
                                            dataObj.setStationRegion(mObject.getString("region"));
                                            dataObj.setStationStreamLink(mObject.getString("st_link"));
                                            dataObj.setStationCountryName(mObject.getString("country_name"));
                                            stations.add(dataObj);
                                        }
                                        mRecommendedData = stations;

                                        if (mRecommendedData != null && mRecommendedData.size() > 0) {
                                            // Refills the server-order copy used by sort type 0.
                                            mDefaultRecommendedData.clear();
                                            mDefaultRecommendedData.addAll(mRecommendedData);
                                        }

                                        if (mAdapter != null) {
                                            // The saved index is read from the country-station
                                            // sort preference and reapplied, so a fresh list
                                            // appears in the chosen order.
                                            currentSortType = PreferenceHelper.getCountryStationSortPref(getApplicationContext());
                                            setStationsDataAdapter(currentSortType);
                                        }
                                        mNoConnection_iv.setVisibility(View.GONE);
                                        mStations_rv.setVisibility(View.VISIBLE);
                                    }
                                } else if (object instanceof String) {

                                    String errorMessage = response.getString("data");
                                    if (errorMessage.length() == 0) {
                                        mStations_rv.setVisibility(View.GONE);
                                        mNoConnection_iv.setVisibility(View.VISIBLE);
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

            }

            @Override
            public void onError() {

                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception e) {

                }
                mStations_rv.setVisibility(View.GONE);
                mNoConnection_iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {

                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception e) {

                }
            }
        }, genre);
    }

    /**
     * Posts the spinner change 30 ms later through a Handler on the calling thread's looper; the
     * null check covers a call made before swipeRefreshLayout is assigned.
     */
    public void setRefreshing(final boolean refreshing) {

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
