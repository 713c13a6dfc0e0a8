/*
 * Shows a searchable single-column list of languages; tapping one opens LanguageStationsActivity
 * with its name and code. Each load is a new GetLanguagesListTask built with a
 * LanguagesListCallback that receives this activity. The screen starts with the empty message
 * shown and the list hidden. Typing filters through the adapter's Filter, and pull-to-refresh or
 * the clear icon builds a new task.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.AdHostActivity;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.asynctask.GetLanguagesListTask;
import com.renbetor.videoincommingcall.remote.helper.NetworkAPIHandler;
import com.renbetor.videoincommingcall.remote.model.LanguageListData;
import com.renbetor.videoincommingcall.ui.adapters.LanguagesAdapter;

import java.util.ArrayList;
import java.util.List;

import callbacks.LanguagesListCallback;

public class LanguagesActivity extends AppCompatActivity implements LanguagesAdapter.LanguageClickListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView mLanguages_rv;

    public LinearLayout mNoConnection_iv;
    public List<LanguageListData> mLanguagesData;
    public LanguagesAdapter mAdapter;
    public EditText searchEditText;
    public ProgressDialog mProgressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;

    public ImageView clearIconView;

    public GetLanguagesListTask mGetLanguagesTask;

    /**
     * A touch released outside the EditText that had focus before dispatch hides the soft
     * keyboard; the dispatch result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Raw screen coordinates are mapped into the view's parent space so they compare
            // directly with getLeft, getRight, getTop and getBottom.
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
        // Reuses the countries layout and its view ids; the sort button is hidden because this
        // screen has no sort.
        setContentView(R.layout.activity_countries);

        TextView titleTV = findViewById(R.id.screenname);
        titleTV.setText(R.string.str_home_heading_recommended_text);
        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView sortBtn = findViewById(R.id.action_sort);
        sortBtn.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        clearIconView = findViewById(R.id.clear_icon_iv);
        mLanguages_rv = (RecyclerView) findViewById(R.id.country_recycler_view);

        searchEditText = findViewById(R.id.country_edit_text);
        mNoConnection_iv = (LinearLayout) findViewById(R.id.id_empty_message_iv);
        // A span count of 1 makes the grid a single column.
        mLanguages_rv.setLayoutManager(new GridLayoutManager(this, 1));
        mLanguagesData = new ArrayList<>();
        mAdapter = new LanguagesAdapter(this, mLanguagesData);
        mAdapter.setLanguageClickListener(this);
        mLanguages_rv.setAdapter(mAdapter);
        searchEditText.addTextChangedListener(this);
        searchEditText.setHint("Search Language");

        // A task is built only when online; the empty message and hidden list are set either way.
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            mGetLanguagesTask = new GetLanguagesListTask(new LanguagesListCallback(this));
        }
        mNoConnection_iv.setVisibility(View.VISIBLE);
        mLanguages_rv.setVisibility(View.GONE);

        // Clearing the text also fires onTextChanged, which hides this icon; a new load is then
        // built without a network check.
        clearIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
                mGetLanguagesTask = new GetLanguagesListTask(new LanguagesListCallback(LanguagesActivity.this));

            }
        });

    }


    /**
     * Null models are ignored. The extra keys must match the ones LanguageStationsActivity reads,
     * languageName and languageCode. The interstitial is attempted after the next screen starts,
     * and any exception from it is printed so navigation goes ahead.
     */
    @Override
    public void onLanguageClicked(View view, int position, LanguageListData model) {

        if (model != null) {
            startActivity(new Intent(getApplicationContext(), LanguageStationsActivity.class).putExtra("languageName", model.getLanguageName()).putExtra("languageCode", model.getLanguageCode()));
            try {
                AdHostActivity.showInterstitial(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * The clear icon is shown only while text is present. Filtering runs only once languages are
     * loaded, through the adapter's Filter, which works asynchronously on Android. An empty query
     * scrolls back to the first row.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            clearIconView.setVisibility(View.VISIBLE);
        } else {
            clearIconView.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            if (mLanguagesData.size() > 0) {
                mAdapter.getFilter().filter(s);
                if (s.length() == 0) {
                    mLanguages_rv.scrollToPosition(0);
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

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Updates the swipe refresh indicator after a short delay.
     */
    public void setRefreshing(final boolean refreshing) {

        // Runs 30 ms later on the calling thread's looper, since new Handler() binds to it; the
        // null check guards against a missing layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }

            }
        }, 30);

    }

    /**
     * Online, a new load is built with a fresh callback; offline, the empty message is shown and
     * the list hidden.
     */
    @Override
    public void onRefresh() {
        if (NetworkAPIHandler.isNetworkAvailable(getApplicationContext())) {
            mGetLanguagesTask = new GetLanguagesListTask(new LanguagesListCallback(LanguagesActivity.this));
        } else {
            //Show No Network Icon
            mNoConnection_iv.setVisibility(View.VISIBLE);
            mLanguages_rv.setVisibility(View.GONE);
        }
    }

}
