/*
 * Shows one country's stations in a searchable, sortable, pull-to-refresh list that loads further
 * pages as the user reaches the bottom, and starts playback when a row is tapped.
 * getRecommendedData loads page one and replaces the list; the scroll listener calls
 * getMoreStationList, which appends later pages. Two lists are shared: mRecommendedData is what
 * the adapter shows and what playback uses as its playlist, and mDefaultRecommendedData keeps the
 * server's order so that sort type 0 can restore it. The EventBus subscription exists only between
 * onStart and onStop, and it redraws rows when a playing event arrives.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.text.TextUtils;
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
import com.renbetor.videoincommingcall.remote.asynctask.GetCountryStationListTask;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.helper.PreferenceHelper;
import com.renbetor.videoincommingcall.remote.model.CountryListData;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.adapters.CountryStationAdapter;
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

public class CountryStationsActivity extends MediaBaseActivity implements
        TextWatcher,
        CountryStationAdapter.SearchedItemClickedListener,
        CountryStationAdapter.SearchedItemChildClickedListener,
        SwipeRefreshLayout.OnRefreshListener,
        ListSortDialog.ItemClickListener {

    /**
     * Sort type used by setStationsDataAdapter: 0 keeps server order, 1 is name A to Z, 2 is name
     * Z to A and 3 is genre Z to A; any other value leaves the list as it is.
     */
    public int currentSortType = 0;
    /**
     * Page number of the last request; getRecommendedData resets it to 1 and each response
     * overwrites it with the server's "curentpage".
     */
    public int mPageIndex = 1;
    /**
     * Page count from the first-page response; until that arrives it is 0, so the scroll listener
     * never asks for more.
     */
    public int mTotalPages;
    public ProgressDialog mProgressDialog;
    public RecyclerView mStations_rv;
    public LinearLayout mNoConnection_iv;
    /**
     * Rows currently handed to the adapter; it is replaced wholesale on a first-page load and
     * grows in place when later pages arrive.
     */
    public List<Object> mRecommendedData;
    public CountryStationAdapter mAdapter;
    public CountryListData countryData;
    /**
     * Copy of every loaded row in arrival order, kept so that sort type 0 can undo an earlier
     * in-place sort.
     */
    public List<Object> mDefaultRecommendedData;


    public GetCountryStationListTask mGetRecommendedTask;
    public EditText searchEditText;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView clearIconView;
    /**
     * Sorts by station name with case ignored because both names are upper-cased first, so "radio
     * b" and "Radio A" compare as "RADIO B" and "RADIO A" and "Radio A" comes first.
     */
    public static final Comparator<Object> nameAscComparator = new Comparator<Object>() {

        public int compare(Object f1, Object f2) {
            if (f1 instanceof StationModel && f2 instanceof StationModel) {
                String name1 = ((StationModel) f1).getStationName().toUpperCase();
                String name2 = ((StationModel) f2).getStationName().toUpperCase();
                return name1.compareTo(name2);
            } else return 1;


        }
    };

    /**
     * Reverses the order of the compared strings so that genres run from Z to A, again with case
     * ignored; an exception from a genre getter is printed and the pair compares as 1.
     */
    public static final Comparator<Object> genreDescComparator = new Comparator<Object>() {

        public int compare(Object f1, Object f2) {
            try {
                if (f1 instanceof StationModel && f2 instanceof StationModel) {
                    String name1 = ((StationModel) f1).getStationGenre().toUpperCase();
                    String name2 = ((StationModel) f2).getStationGenre().toUpperCase();
                    return name2.compareTo(name1);
                } else return 1;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 1;
        }
    };
    /**
     * Same upper-cased name comparison as nameAscComparator, with the arguments swapped to give Z
     * to A.
     */
    public static final Comparator<Object> nameDescComparator = new Comparator<Object>() {

        public int compare(Object f1, Object f2) {
            if (f1 instanceof StationModel && f2 instanceof StationModel) {
                String name1 = ((StationModel) f1).getStationName().toUpperCase();
                String name2 = ((StationModel) f2).getStationName().toUpperCase();

                return name2.compareTo(name1);

                }
            else return 1;

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended);
        // The country comes from the starting intent; when it is absent, the title falls back to
        // the default and both loaders send a null country code.
        countryData = (CountryListData) getIntent().getSerializableExtra("country_station_country_name");

        TextView screenNameTextView = (TextView) findViewById(R.id.screenname);
        screenNameTextView.setText(R.string.tab_countries);
        // back icon
        ImageView back_btn = (ImageView) findViewById(R.id.iv_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView shorting_iv = (ImageView) findViewById(R.id.action_sort);
        shorting_iv.setVisibility(View.VISIBLE);
        shorting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }

        });

        if (countryData == null)
            screenNameTextView.setText(R.string.station_toolbar_default_title);
        else if (!TextUtils.isEmpty(countryData.getCountryName()))
            screenNameTextView.setText(countryData.getCountryName());
        else
            screenNameTextView.setText(R.string.station_toolbar_default_title);


        swipeRefreshLayout = findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        mStations_rv = findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        mNoConnection_iv = findViewById(R.id.id_empty_message_iv);
        mStations_rv.setLayoutManager(new LinearLayoutManager(this));
        mRecommendedData = new ArrayList<>();
        mDefaultRecommendedData = new ArrayList<>();
        // The adapter starts with this empty list; later loads pass new data through setDataList
        // rather than relying on this reference.
        mAdapter = new CountryStationAdapter(this, mRecommendedData);
        mAdapter.setSearchedItemChildClickListener(this);
        mAdapter.setSearchedItemClickListener(this);
        mStations_rv.setAdapter(mAdapter);
        searchEditText.addTextChangedListener(this);

        // Without a network, nothing is requested and the empty-state view takes the list's place
        // until a refresh succeeds.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mStations_rv.setVisibility(View.GONE);
        }
        mStations_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully shown. Each
                // scroll-state change at that point bumps the page number before any request
                // completes. With 3 total pages and index 3 it becomes 4, and no request is made.
                if (!recyclerView.canScrollVertically(1)) {
                    mPageIndex = mPageIndex + 1;
                    if (mPageIndex <= mTotalPages) {
                        getMoreStationList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        searchEditText.setHint("Search Station");
        clearIconView = findViewById(R.id.clear_icon_iv);
        // Clearing the text fires onTextChanged with an empty string, which hides this icon and
        // resets the adapter search; the first page is then fetched again.
        clearIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                getRecommendedData();
            }
        });

    }

    /**
     * Only playing events are handled, and they redraw every row so the adapter can show the
     * current playback state; this runs only while registered between onStart and onStop.
     */
    @Subscribe()
    public void onEventReceived(EventBusMessageType eventBusMessageType) {
        if (eventBusMessageType.getEventType() == EventBusMessageType.EVENT_TYPE_IS_PLAYING) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The change is posted through a Handler on the calling thread's looper and runs 30 ms later;
     * the null check covers a layout that was never bound.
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

    @Override
    public void onRefresh() {
        // A swipe with no network stops the spinner at once, because no request callback would
        // otherwise clear it.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            getRecommendedData();
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mStations_rv.setVisibility(View.GONE);
            setRefreshing(false);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events are delivered only while the activity is
        // visible.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {

        super.onStop();
        EventBus.getDefault().unregister(this);

    }


    // loads the first page of the country's stations
    public void getRecommendedData() {
        // Starting again from page one means the result replaces the list instead of appending to
        // it.
        mPageIndex = 1;
        mGetRecommendedTask = new GetCountryStationListTask(countryData == null ? null : countryData.getCountryCode(), mPageIndex, new GetCountryStationListTask.CallBack() {
            @Override
            public void onStart() {
                // Only the first-page load shows a blocking dialog; it cannot be dismissed by
                // touching outside it.
                mProgressDialog = new ProgressDialog(CountryStationsActivity.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        try {
                            // Back cancels the running request; returning false still lets the
                            // dialog handle the key itself.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                if (mGetRecommendedTask != null)
                                    mGetRecommendedTask.cancelAsync();
                            }
                        } catch (Exception e) {
                        }

                        return false;
                    }
                });
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    setRefreshing(false);
                } catch (Exception ex) {
                }
                // A failed first load hides the list and shows the empty-state view in its place.
                mStations_rv.setVisibility(View.GONE);
                mNoConnection_iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                // Cancelling only clears the dialog and spinner, so whatever list was shown before
                // stays on screen.
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    setRefreshing(false);
                } catch (Exception ex) {
                }

            }


            @Override
            public void onComplete(final String response) {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    setRefreshing(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // An empty or null body is shown as the empty state, the same as an error.
                if (response == null || response.length() == 0) {
                    mStations_rv.setVisibility(View.GONE);
                    mNoConnection_iv.setVisibility(View.VISIBLE);
                    return;
                }

                try {
                    JSONObject responseObj = new JSONObject(response);
                    int isSuccess = responseObj.getInt("success");
                    // The value is discarded, but getString throws when "message" is missing, so
                    // the JSONException handler then skips the rest of the parsing.
                    responseObj.getString("message");
                    // These two keys are read before the success flag is checked, so a missing
                    // page field also aborts the parse and leaves the views unchanged.
                    mPageIndex = responseObj.getInt("curentpage");
                    mTotalPages = responseObj.getInt("totalpages");

                    if (isSuccess == 1) {


                        if (responseObj.has("data")) {
                            Object json = responseObj.get("data");
                            if (json instanceof JSONArray) {
                                JSONArray jsonArray = responseObj.getJSONArray("data");
                                // An empty array changes nothing on screen and leaves the previous
                                // rows in place.
                                if (jsonArray.length() > 0) {
                                    JSONObject obj;
                                    // The page is parsed into a fresh list, which replaces
                                    // mRecommendedData once every entry has parsed. The adapter
                                    // receives it through setStationsDataAdapter below.
                                    List<Object> stations = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        obj = jsonArray.getJSONObject(i);
                                        StationModel stationModel = new StationModel();
                                        stationModel.setStationId(obj.getString("st_id"));
                                        stationModel.setStationName(obj.getString("name"));
                                        stationModel.setStationImage(obj.getString("image"));
                                        stationModel.setStationGenre(obj.getString("genre"));
                                        stationModel.setStationRegion(obj.getString("region"));
                                        stationModel.setStationStreamLink(obj.getString("st_link"));
                                        stationModel.setStationCountryName(obj.getString("country_name"));

                                        stations.add(stationModel);
                                    }
                                    mRecommendedData = stations;

                                    // The default order is refreshed from this page, discarding
                                    // rows appended by earlier paging.
                                    if (mRecommendedData != null && mRecommendedData.size() > 0) {
                                        mDefaultRecommendedData.clear();
                                        mDefaultRecommendedData.addAll(mRecommendedData);
                                    }
                                    if (mAdapter != null) {
                                        // The stored sort preference is applied to each fresh
                                        // first page. Type 0 refills mRecommendedData from the
                                        // copy just made, so its contents stay the same.
                                        currentSortType = PreferenceHelper.getCountryStationSortPref(getApplicationContext());
                                        setStationsDataAdapter(currentSortType);
                                    }
                                    mNoConnection_iv.setVisibility(View.GONE);
                                    mStations_rv.setVisibility(View.VISIBLE);
                                }
                            } else if (json instanceof String) {
                                // A string in place of the array is treated as no stations only
                                // when it is empty.
                                if (responseObj.getString("data").length() == 0) {
                                    mStations_rv.setVisibility(View.GONE);
                                    mNoConnection_iv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else if (isSuccess == 0) {
                        mStations_rv.setVisibility(View.GONE);
                        mNoConnection_iv.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s.length() > 0) clearIconView.setVisibility(View.VISIBLE);
        else clearIconView.setVisibility(View.GONE);

        // Search waits until rows exist, and the adapter does the filtering. Clearing the text
        // jumps back to the first row.
        if (mAdapter != null && mRecommendedData.size() > 0) {

            mAdapter.searchFor(s.toString());
            if (s.length() == 0) mStations_rv.scrollToPosition(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSearchedItemClicked(View view, final StationModel model, int position) {
        // The position is checked against the full row list, which is also the playlist passed to
        // playback below.
        if (position == RecyclerView.NO_POSITION || position >= mRecommendedData.size()) return;

        try {
            if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            } else {
                // Playback needs a connected media controller from the base activity; otherwise
                // the tap does nothing and shows no message.
                boolean isConnected = isMediaControllerConnected();
                if (isConnected) {
                    if (model != null) {
                        AppApplication.getInstance().setCurrentModel(model);
                        // The playlist holds every loaded row in its current sort order, with
                        // position as the starting index, so next and previous follow what the
                        // list shows.
                        MediaDataHelper.getInstance().setCurrentPlaylist(mRecommendedData, position);
                        MediaControllerCompat.getMediaController(this).getTransportControls().play();
                        Intent intent = new Intent(getApplicationContext(), NewPlayerActivity.class);
                        startActivity(intent);
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onSearchedItemChildClicked(View view, int position) {
        // The position must name an existing row that holds a StationModel; anything else opens no
        // menu.
        if (position == RecyclerView.NO_POSITION) return;
        if (position >= mRecommendedData.size()) return;
        if (!(mRecommendedData.get(position) instanceof StationModel)) return;
        StationModel model = (StationModel) mRecommendedData.get(position);
        if (model == null) return;

        PopupMenu popup = new PopupMenu(CountryStationsActivity.this, view);
        popup.inflate(R.menu.stations_drop_down_menu);
        // The first menu item acts as a favorite toggle, and its title is chosen from the
        // station's current favorite state.
        if (AppApplication.getInstance().isStationInFavorite(model)) {
            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
        } else {
            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));

        }

        popup.setOnMenuItemClickListener(new StationMenuItemClickListener(model));

        popup.show();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The focused view is taken before dispatch so that the check below only runs when an
        // EditText had focus at the moment of the touch.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // The raw screen point is moved into the parent's coordinates of the focused view.
            // With the field at screen x 100 and left 20, a touch at raw x 50 gives 50 + 20 - 100
            // = -30, which is left of 20 and so outside the field.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // hide the keyboard when a touch ends outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The result from normal dispatch is returned, so hiding the keyboard never consumes the
        // touch.
        return ret;
    }

    public void getMoreStationList() {
        // Fetches the page in mPageIndex and appends it to the loaded list. Start and cancel are
        // left empty, so paging shows no dialog and no spinner; an error is taken as an empty body.
        mGetRecommendedTask = new GetCountryStationListTask(countryData == null ? null : countryData.getCountryCode(), mPageIndex, new GetCountryStationListTask.CallBack() {
            @Override
            public void onStart() {


            }

            @Override
            public void onError() {
                onComplete(null);
            }

            @Override
            public void onCancel() {


            }


            @Override
            public void onComplete(final String response) {

                // An empty reply only shows the empty state when the network is gone; otherwise
                // the rows already loaded stay visible.
                if (response == null || response.length() == 0) {
                    if (!NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                        mStations_rv.setVisibility(View.GONE);
                        mNoConnection_iv.setVisibility(View.VISIBLE);
                    }
                    return;
                }


                try {

                    JSONObject responseObj = new JSONObject(response);
                    int isSuccess = responseObj.getInt("success");
                    responseObj.getString("message");
                    // Only the current page is updated here; the total comes from the first-page
                    // load.
                    mPageIndex = responseObj.getInt("curentpage");

                    if (isSuccess == 1) {

                        if (responseObj.has("data")) {
                            // getJSONArray throws when "data" is not an array, and the handler
                            // below then skips the whole page.
                            JSONArray jsonArray = responseObj.getJSONArray("data");
                            StationModel stationModel;
                            List<StationModel> tempStationList = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                JSONObject obj;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    obj = jsonArray.getJSONObject(i);
                                    stationModel = new StationModel();
                                    stationModel.setStationId(obj.getString("st_id"));
                                    stationModel.setStationName(obj.getString("name"));
                                    stationModel.setStationImage(obj.getString("image"));
                                    stationModel.setStationGenre(obj.getString("genre"));
                                    stationModel.setStationRegion(obj.getString("region"));
                                    stationModel.setStationStreamLink(obj.getString("st_link"));
                                    stationModel.setStationCountryName(obj.getString("country_name"));
                                    tempStationList.add(stationModel);

                                }
                                // New rows are added after the existing ones in the order they
                                // arrive; no sort is applied again, so a sorted list gets unsorted
                                // rows at its end.
                                mRecommendedData.addAll(tempStationList);
                                // The default-order copy grows too, so a later switch to type 0
                                // keeps every page that has been loaded.
                                mDefaultRecommendedData.addAll(tempStationList);
                                if (mAdapter != null)
                                    mAdapter.setDataList(mRecommendedData);
                                mStations_rv.setVisibility(View.VISIBLE);
                                mNoConnection_iv.setVisibility(View.GONE);

                            }

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });

    }

    /**
     * Sorting works in place on mRecommendedData, and the adapter then receives the same list. For
     * example, type 2 on names "Beta" and "Alpha" keeps Beta first, while type 1 puts Alpha first.
     * Type 0 copies the saved arrival order back in.
     */
    public void setStationsDataAdapter(int pos){
        if (pos == 0) {
            try {
                mRecommendedData.clear();
                mRecommendedData.addAll(mDefaultRecommendedData);
            }catch (Exception ex){
                ex.printStackTrace();

            }
            mAdapter.setDataList(mRecommendedData);
        } else if (pos == 1) {
            Collections.sort(mRecommendedData, nameAscComparator);
            mAdapter.setDataList(mRecommendedData);
        } else if (pos == 2) {
            Collections.sort(mRecommendedData, nameDescComparator);
            mAdapter.setDataList(mRecommendedData);
        } else if (pos == 3) {
            Collections.sort(mRecommendedData, genreDescComparator);
            mAdapter.setDataList(mRecommendedData);
        }
    }

    public void showBottomSheet() {
        // The dialog's choice comes back through onItemClick.
        ListSortDialog dialog = ListSortDialog.newInstance("Station");
        dialog.show(getSupportFragmentManager(), "TAG");

    }



    @Override
    public void onItemClick(int position) {
        // The chosen position is used directly as the sort type; nothing here stores it, so the
        // next first-page load applies the saved preference instead.
        setStationsDataAdapter(position);
    }
}
