/*
 * Shows a searchable, sortable list of countries and opens a country's station list when one is
 * tapped. Data comes from the ApiDataHelper cache when it already holds countries; otherwise, and
 * on swipe refresh or clearing the search box, a GetCountriesListTask is created with a
 * CountriesLoadCallback bound to this activity. The same mCountriesData list backs the adapter, so
 * sorting reorders it in place and hands it back through setDataList, while typing runs the
 * adapter's filter over it. Taps and refreshes first check NetworkAPIHandler, showing a toast or
 * the empty-state view when offline.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import callbacks.CountriesLoadCallback;

import ads.AdHostActivity;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.asynctask.GetCountriesListTask;
import com.renbetor.videoincommingcall.remote.helper.ApiDataHelper;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.CountryListData;
import com.renbetor.videoincommingcall.ui.adapters.CountriesAdapter;
import com.renbetor.videoincommingcall.ui.dialogs.ListSortDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountriesActivity extends AppCompatActivity implements CountriesAdapter.ItemClickedListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener, ListSortDialog.ItemClickListener {

    public GetCountriesListTask mGetCountriesTask;

    public EditText mEditText;
    public ImageView mClear_iv;
    public LinearLayout mNoConnection_iv;
    public SwipeRefreshLayout swipeRefreshLayout;

    public RecyclerView mCountries_rv;
    public CountriesAdapter mAdapter;

    public ProgressDialog mProgressDialog;

    /**
     * Shared by reference with mAdapter; the sort methods mutate this list directly.
     */
    public List<CountryListData> mCountriesData;

    public int currentSortType = 0;

    /**
     * Case-insensitive A to Z by country name; any non-CountryListData argument compares as
     * greater, and a null name throws.
     */
    public static final Comparator<Object> BY_NAME_ASC = new Comparator<Object>() {
        @Override
        public final int compare(Object first, Object second) {
            if (!(first instanceof CountryListData) || !(second instanceof CountryListData)) {
                return 1;
            }
            return ((CountryListData) first).getCountryName().toUpperCase().compareTo(((CountryListData) second).getCountryName().toUpperCase());
        }
    };

    public static final Comparator<Object> BY_NAME_DESC = new Comparator<Object>() {
        @Override
        public final int compare(Object first, Object second) {
            if (!(first instanceof CountryListData) || !(second instanceof CountryListData)) {
                return 1;
            }
            // Operands are swapped relative to BY_NAME_ASC, giving Z to A.
            return ((CountryListData) second).getCountryName().toUpperCase().compareTo(((CountryListData) first).getCountryName().toUpperCase());
        }
    };

    /**
     * Highest station count first; counts are parsed from Strings on each comparison and equal
     * counts return 0.
     */
    public static final Comparator<Object> BY_STATION_COUNT = new Comparator<Object>() {
        @Override
        public final int compare(Object first, Object second) {
            if (!(first instanceof CountryListData) || !(second instanceof CountryListData)) {
                return 1;
            }
            int firstCount = Integer.parseInt(((CountryListData) first).getCountryStationCount());
            int secondCount = Integer.parseInt(((CountryListData) second).getCountryStationCount());
            if (firstCount == secondCount) {
                return 0;
            }
            // Example: first "12", second "7" gives 7 < 12, so -1 and the country with 12 stations
            // sorts earlier.
            return secondCount < firstCount ? -1 : 1;
        }
    };

    // Hides the keyboard when a touch ends outside the focused text field
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Captured before super dispatches the event, because dispatch can move focus; only a text
        // field focused at touch time is considered.
        View currentFocus = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(motionEvent);
        if (currentFocus instanceof EditText) {
            View focusedView = getCurrentFocus();
            int[] location = {0, 0};
            focusedView.getLocationOnScreen(location);
            // Converts screen coordinates into the view's parent coordinates: with the field at
            // screen x 100 and getLeft 20, a raw x of 90 gives 10, which is left of 20 and so
            // outside.
            float x = motionEvent.getRawX() + focusedView.getLeft() - location[0];
            float y = motionEvent.getRawY() + focusedView.getTop() - location[1];
            // Only a finished touch (ACTION_UP) outside the field's bounds hides the keyboard;
            // taps inside keep it open.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && (x < focusedView.getLeft() || x >= focusedView.getRight() || y < focusedView.getTop() || y > focusedView.getBottom())) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Returns super's result, so hiding the keyboard never consumes or alters the event.
        return ret;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_countries);
        ((TextView) findViewById(R.id.screenname)).setText(R.string.tab_countries);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.action_sort);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                showBottomSheet();
            }
        });
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refresh);
        this.mCountries_rv = (RecyclerView) findViewById(R.id.country_recycler_view);
        this.mEditText = (EditText) findViewById(R.id.country_edit_text);
        this.mNoConnection_iv = (LinearLayout) findViewById(R.id.id_empty_message_iv);
        this.mClear_iv = (ImageView) findViewById(R.id.clear_icon_iv);
        // A span count of 1 lays the grid out as a single vertical column.
        this.mCountries_rv.setLayoutManager(new GridLayoutManager(this, 1));
        this.mCountriesData = new ArrayList<>();
        this.mAdapter = new CountriesAdapter(this, this.mCountriesData);
        this.mAdapter.setClickListener(this);
        this.mCountries_rv.setAdapter(this.mAdapter);
        this.mEditText.addTextChangedListener(this);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // Cached path: copies the cached countries into the shared list, so later sorts reorder
        // this list rather than the cache's.
        if (ApiDataHelper.getInstance().isCountriesAvailable()) {
            this.mCountriesData.addAll(ApiDataHelper.getInstance().getCountries());
            if (this.mAdapter != null) {
                this.mAdapter.setDataList(this.mCountriesData);
            } else {
                this.mCountries_rv.setAdapter(new CountriesAdapter(this, this.mCountriesData));
            }
        } else {
            if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                this.mGetCountriesTask = new GetCountriesListTask(new CountriesLoadCallback(this));
            } else {
                // Offline with no cache: the empty-state view replaces the list.
                this.mNoConnection_iv.setVisibility(View.VISIBLE);
                this.mCountries_rv.setVisibility(View.GONE);
            }
        }
        this.mClear_iv.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Clearing the text fires onTextChanged with an empty sequence, which hides this
                // icon, resets the filter and scrolls to the top before the reload task is
                // created.
                mEditText.setText("");
                mGetCountriesTask = new GetCountriesListTask(new CountriesLoadCallback(CountriesActivity.this));
            }
        });
    }

    public void onItemClicked(Object obj) {
        boolean isNetworkAvailable = NetworkAPIHandler.isNetworkAvailable(getApplicationContext());
        // The network is checked before the type, so offline taps only show a toast and never
        // navigate.
        if (!isNetworkAvailable) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else if (obj instanceof CountryListData) {
            Intent intent = new Intent(getApplicationContext(), CountryStationsActivity.class);
            // CountryListData is Serializable, so the whole record travels under this key; the
            // receiving activity has to use the same key to read it back.
            intent.putExtra("country_station_country_name", (CountryListData) obj);
            startActivity(intent);
            // Shown after startActivity and wrapped in try/catch, so an ad failure cannot stop the
            // navigation already started.
            try {
                AdHostActivity.showInterstitial(CountriesActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by ListSortDialog with the chosen sort type.
     */
    public void onItemClick(int sortType) {
        setCountriesDataAdapter(sortType);
    }

    public void onRefresh() {
        boolean isNetworkAvailable = NetworkAPIHandler.isNetworkAvailable(getApplicationContext());
        // When online the method returns here without stopping the refresh indicator.
        if (isNetworkAvailable) {
            this.mGetCountriesTask = new GetCountriesListTask(new CountriesLoadCallback(this));
            return;
        }
        this.mNoConnection_iv.setVisibility(View.VISIBLE);
        this.mCountries_rv.setVisibility(View.GONE);
        // Offline: swaps in the empty-state view and stops the spinner through the delayed
        // setRefreshing.
        setRefreshing(false);
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();
    }

    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() > 0) {
            this.mClear_iv.setVisibility(View.VISIBLE);
        } else {
            this.mClear_iv.setVisibility(View.GONE);
        }
        // Filtering is skipped while no data is loaded; an empty query also scrolls back to the
        // first row.
        if (this.mAdapter != null && this.mCountriesData.size() > 0) {
            this.mAdapter.getFilter().filter(charSequence);
            if (charSequence.length() == 0) {
                this.mCountries_rv.scrollToPosition(0);
            }
        }
    }

    /**
     * Type 0 restores the original order from ApiDataHelper, since types 1 to 3 sort
     * mCountriesData in place and lose it; any other value does nothing.
     */
    public void setCountriesDataAdapter(int sortType) {
        if (sortType == 0) {
            //Default
            try {
                mCountriesData.clear();
                mCountriesData.addAll(ApiDataHelper.getInstance().getCountries());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdapter.setDataList(mCountriesData);
        } else if (sortType == 1) {
            //Name - ASC
            Collections.sort(mCountriesData, BY_NAME_ASC);
            mAdapter.setDataList(mCountriesData);
        } else if (sortType == 2) {
            //Name - DESC
            Collections.sort(mCountriesData, BY_NAME_DESC);
            mAdapter.setDataList(mCountriesData);
        } else if (sortType == 3) {
            //By station count, highest first
            Collections.sort(mCountriesData, BY_STATION_COUNT);
            // Collections.sort is stable, so countries with equal station counts keep their
            // earlier relative order.
            mAdapter.setDataList(mCountriesData);
        }
    }

    public void showBottomSheet() {
        // The "Country" argument goes to ListSortDialog.newInstance; the chosen option comes back
        // through onItemClick.
        ListSortDialog.newInstance("Country").show(getSupportFragmentManager(), "TAG");
    }

    public void setRefreshing(final boolean refreshing) {
        // A no-argument Handler posts to the calling thread's Looper, applying the state 30 ms
        // later; the null check covers a layout that is not assigned.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            }
        }, 30);
    }
}
