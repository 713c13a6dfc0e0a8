/*
 * Runs a station search screen as an activity: a query typed into the toolbar box, or a tapped
 * trending tag, is sent as a remote search, and the JSON reply becomes a list of StationModel rows
 * in a RecyclerView. Three view states take turns: the trending-tags panel, the result list, and a
 * message line for empty or failed results. Tapping a row plays it through the media controller
 * and opens NewPlayerActivity, while a row's child view opens a favorite menu. Trending tags load
 * at startup and after clearing, through TrendingSearchCallback, which writes into this class's
 * public fields. Both requests share one progress dialog field.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.media.utils.MediaDataHelper;
import com.renbetor.videoincommingcall.remote.asynctask.GetSearchedListTask;
import com.renbetor.videoincommingcall.remote.asynctask.GetTrendingSearchTagsTask;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.StationModel;
import com.renbetor.videoincommingcall.ui.activities.MediaBaseActivity;
import com.renbetor.videoincommingcall.ui.activities.NewPlayerActivity;
import com.renbetor.videoincommingcall.ui.adapters.SearchStationAdapter;
import com.renbetor.videoincommingcall.utils.EventBusMessageType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AdHostActivity;
import callbacks.ListLoading;
import listeners.StationMenuItemClickListener;

public class SearchFragment extends MediaBaseActivity implements SearchStationAdapter.SearchedItemChildClickedListener, SearchStationAdapter.SearchedItemClickedListener, TextView.OnEditorActionListener {

    /**
     * Holds whichever dialog was shown last by either a search or a trending request; both
     * callbacks overwrite and dismiss it, and onDestroy hands it to ListLoading.
     */
    public ProgressDialog mProgressDialog;
    public SearchStationAdapter mAdapter;
    /**
     * Backs the adapter and the click handlers' bounds checks; a parsed search reply swaps in a
     * new list, so this may no longer be the list the adapter was built with.
     */
    public List<Object> mSearchData;
    public TextView mSearchEmpty_tv;
    public RecyclerView mSearch_rv;
    /**
     * Kept so the search dialog's back key can cancel the running search.
     */
    public GetSearchedListTask mGetSearchedTask;
    public EditText mSearch_edt;
    public ImageView mClear_iv;
    public ConstraintLayout mTrendingSearch_cl;
    public ChipGroup mTrendingSearchChipGroup;
    /**
     * Kept so TrendingKeyListener can cancel the trending request from the dialog's back key.
     */
    public GetTrendingSearchTagsTask mTrendingSearchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        ((TextView) findViewById(R.id.screenname)).setText(R.string.tab_search);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back first, then tries an interstitial on this activity; any exception from
                // the ad call is only printed.
                onBackPressed();
                try {
                    AdHostActivity.showInterstitial(SearchFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mTrendingSearch_cl = (ConstraintLayout) findViewById(R.id.trending_searches_cl);
        mTrendingSearchChipGroup = (ChipGroup) findViewById(R.id.search_tags_cg);
        mSearch_rv = (RecyclerView) findViewById(R.id.search_rv);
        mSearch_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mSearchData = new ArrayList<>();
        // The adapter starts on the empty list; results reach it later through setDataList.
        mAdapter = new SearchStationAdapter(this, mSearchData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);
        mSearch_rv.setAdapter(mAdapter);
        mSearchEmpty_tv = (TextView) findViewById(R.id.id_search_heading);
        mSearch_edt = (EditText) findViewById(R.id.toolbar_search_edt);
        mClear_iv = (ImageView) findViewById(R.id.clear_icon_iv);
        mSearch_edt.setOnEditorActionListener(this);
        mSearch_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the raw length, so text made only of spaces still shows the clear icon.
                if (s.length() > 0) {
                    mClear_iv.setVisibility(View.VISIBLE);
                } else {
                    mClear_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the trimmed text: for "  " the list is hidden, the message cleared and
                // the trending panel shown again, while the clear icon stays visible.
                if (mSearch_edt.getText().toString().trim().length() == 0) {
                    mSearch_rv.setVisibility(View.GONE);
                    mSearchEmpty_tv.setText("");
                    mTrendingSearch_cl.setVisibility(View.VISIBLE);
                }
            }
        });
        mClear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which already restores the trending
                // panel; the fetch below then reloads its chips.
                mSearch_edt.setText("");
                mSearchEmpty_tv.setText("");
                mSearch_edt.clearFocus();
                getTrendingData();
            }
        });
        mSearch_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false lets the RecyclerView still get the touch for scrolling and row
                // clicks; the listener only hides the keyboard.
                return false;
            }
        });

        // Trending tags are requested at startup only when a network is available.
        if (NetworkAPIHandler.isNetworkAvailable(SearchFragment.this)) {
            getTrendingData();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH: {
                String query = mSearch_edt.getText().toString().trim();
                // A blank query or no network sends nothing, with no message to the user.
                if (NetworkAPIHandler.isNetworkAvailable(SearchFragment.this) && query.length() != 0)
                    getSearchedData(query);
                // Returns true for the search action even when nothing was sent, so the keyboard's
                // search key counts as handled; other actions fall through to default handling.
                return true;
            }
            default:
                return false;
        }
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        // Rebinds every row when an is-playing event arrives.
        if (event.getEventType() == EventBusMessageType.EVENT_TYPE_IS_PLAYING && mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events sent while the screen is not
        // visible are not received here.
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
        ListLoading.dismiss(mProgressDialog);
    }

    @Override
    public void onSearchedItemChildClicked(View view, int position) {
        // Rejects stale taps: NO_POSITION, indices past the current list, and entries that are not
        // StationModel.
        if (position == RecyclerView.NO_POSITION) return;
        if (mSearchData.size() > position)
            if (mSearchData.get(position) instanceof StationModel) {
                final StationModel mStationDetails = (StationModel) mSearchData.get(position);
                if (null != mStationDetails) {
                    PopupMenu popupMenu = new PopupMenu(this, view);
                    popupMenu.inflate(R.menu.stations_drop_down_menu);
                    // The first menu item serves as both add and remove favorite; its title
                    // follows the current favorite state, and StationMenuItemClickListener acts on
                    // the choice.
                    if (AppApplication.getInstance().isStationInFavorite(mStationDetails)) {
                        popupMenu.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
                    } else {
                        popupMenu.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
                    }
                    popupMenu.setOnMenuItemClickListener(new StationMenuItemClickListener(mStationDetails));
                    popupMenu.show();
                }
            }
    }

    @Override
    public void onSearchedItemClicked(View view, StationModel mObject, int mPosition) {
        // Bounds are checked against mSearchData, so after a reply that emptied it, taps on rows
        // still on screen are dropped.
        if (mPosition == RecyclerView.NO_POSITION || mPosition >= mSearchData.size())
            return;
        try {
            if (isFinishing())
                return;
            if (!NetworkAPIHandler.isNetworkAvailable(SearchFragment.this)) {
                Toast.makeText(SearchFragment.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                return;
            }
            //Pause Current Player
            if (isMediaControllerConnected()) {
                // Nothing happens at all when the controller is not connected; when it is, the
                // current stream is paused before the new station is set.
                if (isPlaying()) {
                    MediaControllerCompat.getMediaController(SearchFragment.this).getTransportControls().pause();
                }
                // Model, position and playlist are set before play() so playback starts on the
                // tapped station; tapping row 2, for example, passes the whole result list with
                // index 2.
                AppApplication.getInstance().setCurrentModel(mObject);
                MediaDataHelper.getInstance().setCurrentPosition(mPosition);
                MediaDataHelper.getInstance().setCurrentPlaylist(mSearchData, mPosition);
                MediaControllerCompat.getMediaController(SearchFragment.this).getTransportControls().play();
                // The player screen opens only after play has been requested.
                startActivity(new Intent(this, NewPlayerActivity.class));
            }
        } catch (Exception e) {
            // Any failure in this sequence is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Builds a GetSearchedListTask for the query with an inline callback; only the constructor is
     * called here. onStart shows a blocking dialog, onComplete parses the reply and switches view
     * states, and onError and onCancel only dismiss the dialog.
     */
    public void getSearchedData(String mQuery) {
        mGetSearchedTask = new GetSearchedListTask(mQuery, new GetSearchedListTask.CallBack() {
            @Override
            public void onStart() {
                mProgressDialog = new ProgressDialog(SearchFragment.this, R.style.MyAlertDialogStyle);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        try {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                // A back key while waiting cancels the search task.
                                if (mGetSearchedTask != null)
                                    mGetSearchedTask.cancelAsync();
                            }
                        } catch (Exception ignored) {
                        }
                        // Returning false leaves the back key to the dialog's own handling.
                        return false;
                    }
                });
                // Outside touches cannot dismiss it, so only a callback or the back key ends it.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onComplete(String mJSonData) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A null or empty body leaves every view as it was; only the dialog is dismissed.
                if (null != mJSonData && mJSonData.length() != 0) {
                    try {

                        JSONObject jsonObject = new JSONObject(mJSonData);
                        int success = jsonObject.getInt("success");
                        // Replaced before branching, so any parsed reply, even a failed one, drops
                        // the previous results from mSearchData.
                        mSearchData = new ArrayList<>();
                        // Any success value other than 1, such as 0, shows the empty-result
                        // message instead of the trending panel and list.
                        if (success != 1) {
                            mTrendingSearch_cl.setVisibility(View.GONE);
                            mSearchEmpty_tv.setVisibility(View.VISIBLE);
                            mSearch_rv.setVisibility(View.GONE);
                            mSearchEmpty_tv.setText(getString(R.string.search_empty_data_desc));
                        } else {
                            // With success 1 but no data key, only mSearchData is emptied and the
                            // views stay unchanged.
                            if (jsonObject.has("data")) {
                                JSONArray mDataArray = jsonObject.getJSONArray("data");
                                if (mDataArray.length() > 0) {
                                    mSearchData = new ArrayList<>();
                                    for (int i = 0; i < mDataArray.length(); i++) {
                                        // Each entry must carry all seven keys; getString throws
                                        // on a missing one, which abandons the whole reply for the
                                        // error branch. For example
                                        // {"success":1,"data":[{"st_id":"5","name":"A",...}]} with
                                        // every key present yields one row.
                                        JSONObject mDataObject = mDataArray.getJSONObject(i);
                                        StationModel mStationModel = new StationModel();
                                        mStationModel.setStationId(mDataObject.getString("st_id"));
                                        mStationModel.setStationName(mDataObject.getString("name"));
                                        mStationModel.setStationImage(mDataObject.getString("image"));
                                        mStationModel.setStationGenre(mDataObject.getString("genre"));
                                        mStationModel.setStationRegion(mDataObject.getString("region"));
                                        mStationModel.setStationStreamLink(mDataObject.getString("st_link"));
                                        mStationModel.setStationCountryName(mDataObject.getString("country_name"));
                                        mSearchData.add(mStationModel);
                                    }
                                    if (mAdapter != null) {
                                        // Only this branch passes the new list to the adapter,
                                        // keeping the shown rows and mSearchData in step.
                                        mAdapter.setDataList(mSearchData);
                                    }
                                    mTrendingSearch_cl.setVisibility(View.GONE);
                                    mSearchEmpty_tv.setVisibility(View.GONE);
                                    mSearch_rv.setVisibility(View.VISIBLE);
                                } else {
                                    mSearch_rv.setVisibility(View.GONE);
                                    mTrendingSearch_cl.setVisibility(View.GONE);
                                    mSearchEmpty_tv.setVisibility(View.VISIBLE);
                                    mSearchEmpty_tv.setText(getString(R.string.search_empty_data_desc));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On malformed JSON the error text is shown, but the result list's
                        // visibility is left as it was.
                        mTrendingSearch_cl.setVisibility(View.GONE);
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
        });
    }

    public void getTrendingData() {
        // The callback reaches back into this activity's public fields for the dialog, chip group
        // and trending panel.
        mTrendingSearchTask = new GetTrendingSearchTagsTask(new TrendingSearchCallback(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation finishes directly, without the interstitial that the back icon tries.
        finish();
        return true;
    }
}
