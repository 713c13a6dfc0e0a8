/*
 * Lists station genres in a three-column grid with a text filter, and opens the station list for
 * the tapped genre. Genres already cached in ApiDataHelper are shown at once. Otherwise, when a
 * network is available, a GetGenresListTask is built with a GenresListCallBack bound to this
 * activity, and the same is done on pull-to-refresh with a network and whenever the search text is
 * cleared. A tap on "Festive" opens FestiveStationsActivity instead, and each navigation is
 * followed by an interstitial request through AdHostActivity.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.app.ProgressDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.AdHostActivity;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.asynctask.GetGenresListTask;
import com.renbetor.videoincommingcall.remote.helper.ApiDataHelper;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.GenreListData;
import com.renbetor.videoincommingcall.ui.adapters.GenresAdapter;

import java.util.ArrayList;
import java.util.List;

import callbacks.GenresListCallBack;

public class GenresActivity extends AppCompatActivity implements GenresAdapter.GenreClickListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener {
    public GetGenresListTask mGetGenresTask;
    /**
     * Backing list handed to the adapter; it is filled from the ApiDataHelper cache when that
     * cache holds genres.
     */
    public List<GenreListData> mGenresData;
    public RecyclerView mGenres_rv;
    public GenresAdapter mAdapter;
    public LinearLayout mNoConnection_iv;
    public EditText searchEditText;
    public ImageView clearIcon;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressDialog mProgressDialog;

    /**
     * Hides the soft keyboard when a touch ending in ACTION_UP lands outside the EditText that had
     * focus before dispatch; the dispatch result is returned unchanged.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = this.getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = this.getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Shifts the raw point into parent coordinates. Example: a field with top 40 at screen
            // y 300 and height 60 (bottom 100), touched at raw y 290, gives y = 290 + 40 - 300 =
            // 30, which is above the top of 40, so the keyboard is hidden.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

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

        setContentView(R.layout.activity_countries);

        TextView screenname = findViewById(R.id.screenname);
        screenname.setText(R.string.tab_genre);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView iv_sort = (ImageView) findViewById(R.id.action_sort);
        iv_sort.setVisibility(View.GONE);
        swipeRefreshLayout = findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        clearIcon = findViewById(R.id.clear_icon_iv);
        mGenres_rv = findViewById(R.id.country_recycler_view);
        searchEditText = findViewById(R.id.country_edit_text);
        mNoConnection_iv = findViewById(R.id.id_empty_message_iv);
        // Three genres per row.
        mGenres_rv.setLayoutManager(new GridLayoutManager(this, 3));
        mGenresData = new ArrayList<>();
        mAdapter = new GenresAdapter(this, mGenresData);
        mAdapter.setGenreClickListener(this);
        mGenres_rv.setAdapter(mAdapter);
        searchEditText.addTextChangedListener(this);
        searchEditText.setHint("Search Genre");
        // Cached genres are shown without any request.
        if (ApiDataHelper.getInstance().isGenresAvailable()) {
            mGenresData.addAll(ApiDataHelper.getInstance().getGenres());
            if (mAdapter != null) {
                mAdapter.setDataList(mGenresData);
            } else {
                mGenres_rv.setAdapter(new GenresAdapter(this, mGenresData));
            }
        } else {
            // With no cache and no network, the empty view replaces the grid, and pull-to-refresh
            // can retry later.
            if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
                mGetGenresTask = new GetGenresListTask(new GenresListCallBack(GenresActivity.this));
            } else {
                mNoConnection_iv.setVisibility(View.VISIBLE);
                mGenres_rv.setVisibility(View.GONE);
            }
        }
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setText("") runs onTextChanged first, which hides the icon and resets the
                // filter, and then a new genre task is built with a fresh callback.
                searchEditText.setText("");
                mGetGenresTask = new GetGenresListTask(new GenresListCallBack(GenresActivity.this));
            }
        });
        searchEditText.setHint("Search Genre");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onGenreClicked(View view, int position, GenreListData genreListData) {
        if (genreListData == null) {

            return;
        }
        if(genreListData.getName().equalsIgnoreCase("Festive")){

            startActivity(new Intent(getApplicationContext(), FestiveStationsActivity.class));
            try
            {
                AdHostActivity.showInterstitial(GenresActivity.this);

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            return;
        }

        // The extra key "genre" must match the key GenreStationsActivity reads for its title and
        // query.
        startActivity(new Intent(getApplicationContext(),
                GenreStationsActivity.class).putExtra("genre", genreListData.getName()));
        try
        {
            // Ad errors are caught and printed, so a failed ad cannot crash the click after
            // navigation has already started.
            AdHostActivity.showInterstitial(GenresActivity.this);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            AdHostActivity.showInterstitial(GenresActivity.this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public void onRefresh() {
        // Without a network, the spinner is stopped at once and the empty view is shown.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            mGetGenresTask = new GetGenresListTask(new GenresListCallBack(GenresActivity.this));
        } else {
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mGenres_rv.setVisibility(View.GONE);
            setRefreshing(false);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }


    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon follows whether there is text; filtering through the adapter's Filter is
        // skipped while no genres are loaded, and an empty query scrolls back to the top.
        if (s.length() > 0) {

            clearIcon.setVisibility(View.VISIBLE);
        } else {

            clearIcon.setVisibility(View.GONE);
        }
        if (mAdapter != null && mGenresData.size() > 0) {
            mAdapter.getFilter().filter(s);
            if (s.length() == 0) {
                mGenres_rv.scrollToPosition(0);
            }
        }
    }

    /**
     * Delays the spinner change by 30 ms through a Handler on the calling thread's looper; the
     * null check guards calls made before onCreate assigns swipeRefreshLayout.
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
