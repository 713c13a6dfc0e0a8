/*
 * Lists the stations for one language, given by the languageCode and languageName intent extras,
 * and lets the user search, sort, favorite and play them. getRecommendedData runs a
 * GetLanguageStationsListTask whose callback parses the JSON reply into StationModel objects. It
 * keeps an unsorted copy in mDefaultRecommendedData and applies the saved sort preference through
 * setStationsDataAdapter. mStationsData is the list handed to FeaturedStationAdapter and to the
 * media playlist, so sort types 1 to 3 reorder it in place and sort type 0 restores it from the
 * saved copy. Playback events arrive over EventBus between onStart and onStop and redraw the rows.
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
import android.view.MenuInflater;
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
import com.renbetor.videoincommingcall.remote.asynctask.GetLanguageStationsListTask;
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

import listeners.StationMenuItemClickListener;

public class LanguageStationsActivity extends MediaBaseActivity implements TextWatcher,
        FeaturedStationAdapter.SearchedItemChildClickedListener, FeaturedStationAdapter.SearchedItemClickedListener, SwipeRefreshLayout.OnRefreshListener , ListSortDialog.ItemClickListener{

    public RecyclerView mStations_rv;

    public LinearLayout mNoConnection_iv;
    /**
     * The list that is shown, searched and used as the playlist; each successful load replaces it
     * with a new list, and sort types 1 to 3 reorder it in place.
     */
    public List<Object> mStationsData;
    /**
     * Copy of the last loaded list in server order, kept so that sort type 0 can restore that
     * order after in-place sorts.
     */
    public List<Object> mDefaultRecommendedData;
    public FeaturedStationAdapter mAdapter;
    public GetLanguageStationsListTask mGetLanguageStationTask;
    public EditText searchEditText;
    public ProgressDialog mProgressDialog;
    /**
     * Sort type read from preferences when data loads; the values are listed above
     * setStationsDataAdapter.
     */
    public int currentSortType = 0;
    public static final StationNameAscComparator STATION_NAME_ASC  = new StationNameAscComparator();
    public static final StationGenreDescComparator STATION_GENRE_DESC  = new StationGenreDescComparator();
    public static final StationNameDescComparator STATION_NAME_DESC = new StationNameDescComparator();
    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView clearIconView;
    public String languageCode;
    public String languageName;

    /**
     * Hides the soft keyboard when a touch is released outside the EditText that had focus before
     * dispatch. The event is dispatched first so normal handling runs, and its result is returned
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Maps raw screen coordinates into the view's parent space, the same space as getLeft
            // and getTop, so they can be tested against the view's bounds. Example: a view with
            // left 20 in a parent at screen x 0 has scrcoords[0] of 20, so a raw x of 10 gives 10
            // + 20 - 20 = 10, which is below left and counts as outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);

        // Both extras are read without defaults; languageCode goes into the request built by
        // getRecommendedData and languageName becomes the screen title.
        languageCode = getIntent().getStringExtra("languageCode");
        languageName = getIntent().getStringExtra("languageName");

        TextView titleTV = findViewById(R.id.screenname);
        titleTV.setText(languageName);
        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView action_sort = findViewById(R.id.action_sort);
        action_sort.setVisibility(View.VISIBLE);
        action_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        clearIconView = findViewById(R.id.clear_icon_iv);
        mStations_rv = (RecyclerView) findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        mNoConnection_iv = (LinearLayout) findViewById(R.id.id_empty_message_iv);
        searchEditText.setHint("Search Language Station");
        mStations_rv.setLayoutManager(new LinearLayoutManager(this));
        mStationsData = new ArrayList<>();
        mDefaultRecommendedData = new ArrayList<>();
        mAdapter = new FeaturedStationAdapter(getApplicationContext(), mStationsData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);
        mStations_rv.setAdapter(mAdapter);
        searchEditText.addTextChangedListener(this);

        // The fetch starts only when online, but the empty state below is set either way;
        // onComplete switches to the list once a non-empty station array parses.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        }
        mNoConnection_iv.setVisibility(View.VISIBLE);
        mStations_rv.setVisibility(View.GONE);
        // Clearing the text also fires onTextChanged, which hides this icon and resets the adapter
        // search if stations are loaded; the list is then fetched again without a network check.
        clearIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                getRecommendedData();
            }
        });

    }



    /**
     * Receives events only between the register in onStart and the unregister in onStop; a
     * playing-state event redraws every row.
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType eventBusMessageType) {
        if (eventBusMessageType.getEventType() == EventBusMessageType.EVENT_TYPE_IS_PLAYING) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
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


    @Override
    public void onRefresh() {
        // When offline, the empty message is shown and the spinner stops. No fetch is attempted.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            // The spinner is stopped later by the task callbacks, since onComplete, onCancel and
            // onError each call setRefreshing(false).
            getRecommendedData();
        } else {
            //Show No Network Icon
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mStations_rv.setVisibility(View.GONE);
            setRefreshing(false);
        }
    }

    /**
     * Shows the drop-down menu for the station at position. The first item's title switches
     * between remove and add depending on whether the station is already a favorite, and a
     * StationMenuItemClickListener bound to that model handles the choice.
     */
    @Override
    public void onSearchedItemChildClicked(View view, int position) {
        final StationModel model = (StationModel) mStationsData.get(position);

        if (position != RecyclerView.NO_POSITION) {
            if (mStationsData.size() > position) {
                if (mStationsData.get(position) instanceof StationModel) {
                    if (model != null) {
                        PopupMenu popup = new PopupMenu(this, view);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.stations_drop_down_menu, popup.getMenu());
                        if (AppApplication.getInstance().isStationInFavorite(model)) {
                            //Ask To Remove
                            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
                        } else {
                            //Ask to add
                            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
                        }
                        popup.setOnMenuItemClickListener(new StationMenuItemClickListener(model));
                        popup.show();
                    }
                }
            }
        }

    }

    /**
     * Plays the tapped station only when the network is up and the media controller is connected.
     * With no controller nothing happens; with no network a toast is shown. The displayed list in
     * its current order becomes the playlist, with position as the starting index. Play is then
     * sent and the player screen opened, and any exception is printed and swallowed.
     */
    @Override
    public void onSearchedItemClicked(View view, StationModel station, int position) {
        if (position != RecyclerView.NO_POSITION) {
            if (position < mStationsData.size()) {

                try {
                    if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {


                        if (isMediaControllerConnected()) {
                            if (station != null) {
                                AppApplication.getInstance().setCurrentModel(station);
                                MediaDataHelper.getInstance().setCurrentPlaylist(mStationsData, position);
                                MediaControllerCompat.getMediaController(LanguageStationsActivity.this).getTransportControls().play();
                                startActivity(new Intent(getApplicationContext(),NewPlayerActivity.class));
                            }

                        }


                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }


    /**
     * The clear icon is shown only while the box has text. Searching runs only once stations are
     * loaded, and an empty query scrolls back to the first row.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            clearIconView.setVisibility(View.VISIBLE);
        } else {
            clearIconView.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            if (mStationsData.size() > 0) {
                mAdapter.searchFor(s.toString());
                if (s.length() == 0) {
                    mStations_rv.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Updates the swipe refresh indicator after a short delay.
     */
    public void setRefreshing(final boolean refreshing) {

        // Runs 30 ms later on the looper of the calling thread, because new Handler() binds to it,
        // so callers need a looper thread such as the UI thread; the null check covers a missing
        // layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }

            }
        }, 30);

    }

    @Override
    public void onItemClick(int position) {
        // The position from the sort dialog is used directly as the sort type.
        setStationsDataAdapter(position);
    }

    // 0: default order, 1: name ascending, 2: name descending, 3: genre descending
    public void setStationsDataAdapter(int sortType) {

        // Type 0 rebuilds the list from the server-order copy, undoing earlier in-place sorts.
        // Types 1 to 3 sort the current contents in place, and any other value leaves the list
        // untouched.
        if (sortType == 0) {
            try {
                mStationsData.clear();
                mStationsData.addAll(mDefaultRecommendedData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is handed mStationsData each time because each load points that field at
            // a new list.
            mAdapter.setDataList(mStationsData);
        } else if (sortType == 1) {
            Collections.sort(mStationsData, STATION_NAME_ASC);
            mAdapter.setDataList(mStationsData);
        } else if (sortType == 2) {
            Collections.sort(mStationsData, STATION_NAME_DESC);
            mAdapter.setDataList(mStationsData);
        } else if (sortType == 3) {
            Collections.sort(mStationsData, STATION_GENRE_DESC);
            mAdapter.setDataList(mStationsData);
        }


    }

    /**
     * Opens the sort dialog; this activity implements its ItemClickListener, and onItemClick
     * applies the chosen sort.
     */
    public void showBottomSheet() {
        ListSortDialog dialog = ListSortDialog.newInstance("Station");
        dialog.show(getSupportFragmentManager(), "TAG");
    }



    /**
     * Orders stations by genre from Z to A, ignoring case, by comparing the second argument's
     * genre with the first's. A non-station on either side, or any exception such as from a
     * missing genre, yields 1. Example: jazz and Pop compare as POP against JAZZ, a positive
     * result, so Pop sorts first.
     */
    static class StationGenreDescComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            try {
                if (o1 instanceof StationModel) {
                    if (o2 instanceof StationModel) {
                        return ((StationModel) o2).getStationGenre().toUpperCase().compareTo(((StationModel) o1).getStationGenre().toUpperCase());
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return 1;
            }

        }
    }

    /**
     * Orders by station name from Z to A, ignoring case, by comparing the second argument with the
     * first; it returns 1 whenever either side is not a StationModel.
     */
    static class StationNameDescComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {

            if (o1 instanceof StationModel) {
                if (o2 instanceof StationModel) {
                    return ((StationModel) o2).getStationName().toUpperCase().compareTo(((StationModel) o1).getStationName().toUpperCase());
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }
    }

    /**
     * Orders by station name from A to Z, ignoring case, using the default-locale toUpperCase.
     * Example: abc and Bcd compare as ABC against BCD, a negative result, so abc comes first. Any
     * pair that is not two stations gives 1.
     */
    public static class StationNameAscComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof StationModel && o2 instanceof StationModel) {
                return ((StationModel) o1).getStationName().toUpperCase().compareTo(((StationModel) o2).getStationName().toUpperCase());
            } else {
                return 1;
            }
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Builds the station request for languageCode with a callback that drives the progress dialog,
     * the refresh spinner and the list or empty views; the reference is kept so the dialog's back
     * key can cancel it.
     */
    public void getRecommendedData() {

        mGetLanguageStationTask = new GetLanguageStationsListTask(new GetLanguageStationsListTask.CallBack() {
            @Override
            public void onStart() {
                // A new dialog is created on each run and stored in the field that the other
                // callbacks dismiss.
                mProgressDialog = new ProgressDialog(LanguageStationsActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetLanguageStationTask != null) {
                                    mGetLanguageStationTask.cancelAsync();

                                }
                            }
                        } catch (Exception ignored) {
                        }

                        // Returning false leaves the key unconsumed, so the dialog still handles
                        // back in its default way after the cancel request.
                        return false;
                    }
                });
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onComplete(String response) {
                // The dialog and spinner are stopped before parsing, so they end even when the
                // reply is empty or malformed.
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response != null && response.length() != 0) {

                    try {
                        JSONObject root = new JSONObject(response);
                        // success and message are both required; if either is missing, the
                        // JSONException is caught below and the current list and views stay as
                        // they are.
                        int success = root.getInt("success");
                        root.getString("message");
                        if (success == 1) {

                            if (root.has("data")) {

                                Object object = root.get("data");
                                if (object instanceof JSONArray) {
                                    JSONArray jsonArray = root.getJSONArray("data");
                                    // An empty array leaves the current list and views unchanged.
                                    if (jsonArray.length() > 0) {
                                        // A new list is built for each load instead of clearing
                                        // the previous one. It replaces the shown list only once
                                        // every entry has parsed.
                                        List<Object> stations = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jo = jsonArray.getJSONObject(i);

                                            StationModel
                                                    model = new StationModel();

                                            // Each key is read with getString, so an entry missing
                                            // any of them throws and abandons the whole load.
                                            model.setStationId(jo.getString("st_id"));
                                            model.setStationName(jo.getString("name"));
                                            model.setStationImage(jo.getString("image"));
                                            model.setStationGenre(jo.getString("genre"));
                                            model.setStationRegion(jo.getString("region"));
                                            model.setStationStreamLink(jo.getString("st_link"));
                                            model.setStationCountryName(jo.getString("country_name"));

                                            stations.add(model );


                                        }
                                        // The field now points at the new list, and
                                        // setStationsDataAdapter below hands it to the adapter.
                                        mStationsData = stations;

                                        if (mStationsData != null) {
                                            if (mStationsData.size() > 0) {
                                                // The copy is refreshed before sorting so that sort
                                                // type 0 can later restore server order.
                                                mDefaultRecommendedData.clear();
                                                mDefaultRecommendedData.addAll(mStationsData);
                                            }
                                        }

                                        if (mAdapter != null) {
                                            // The stored sort choice is read and applied to the
                                            // fresh list before it is shown.
                                            currentSortType = PreferenceHelper.getCountryStationSortPref(getApplicationContext());

                                            setStationsDataAdapter(currentSortType);


                                        }



                                        mNoConnection_iv.setVisibility(View.GONE);
                                        mStations_rv.setVisibility(View.VISIBLE);



                                    }
                                } else if (object instanceof String) {
                                    // A data field holding an empty string shows the empty
                                    // message; a non-empty string changes nothing.
                                    String data = root.getString("data");
                                    if (data.length() == 0) {
                                        mStations_rv.setVisibility(View.GONE);
                                        mNoConnection_iv.setVisibility(View.VISIBLE);
                                    }
                                }

                            }

                        } else if (success == 0) {
                            // success 0 shows the empty message; any value other than 0 or 1
                            // leaves the views as they are.
                            mStations_rv.setVisibility(View.GONE);
                            mNoConnection_iv.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null or empty reply is shown the same way as no stations.
                    mStations_rv.setVisibility(View.GONE);
                    mNoConnection_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
                // A cancel only stops the dialog and spinner and leaves the list or empty message
                // that was already showing.
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    setRefreshing(false);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    setRefreshing(false);
                } catch (Exception ignored) {
                }
                // Unlike a cancel, an error switches to the empty message.
                mStations_rv.setVisibility(View.GONE);
                mNoConnection_iv.setVisibility(View.VISIBLE);
            }
        },languageCode,1);

    }



}
