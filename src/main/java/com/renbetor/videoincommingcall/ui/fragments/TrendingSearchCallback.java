/*
 * Callback for the trending-tags request, bound to one SearchFragment. onStart shows the shared
 * progress dialog, whose back key cancels the trending task; onComplete dismisses it and rebuilds
 * the chip group from the JSON data array; onError and onCancel only dismiss. Each chip gets a
 * TrendingChipClickListener, so tapping a tag leads back into getSearchedData with its text.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.app.ProgressDialog;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.chip.Chip;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.remote.asynctask.GetTrendingSearchTagsTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TrendingSearchCallback implements GetTrendingSearchTagsTask.CallBack {
    final SearchFragment searchFragment;

    TrendingSearchCallback(SearchFragment activity) {
        searchFragment = activity;
    }

    @Override
    public void onStart() {
        // Overwrites the activity's shared dialog field, so onDestroy and the search callbacks
        // later see this dialog.
        searchFragment.mProgressDialog = new ProgressDialog(searchFragment, R.style.MyAlertDialogStyle);
        searchFragment.mProgressDialog.setMessage(searchFragment.getString(R.string.please_wait));
        searchFragment.mProgressDialog.setOnKeyListener(new TrendingKeyListener(this));
        searchFragment.mProgressDialog.setCanceledOnTouchOutside(false);
        searchFragment.mProgressDialog.show();
    }

    @Override
    public void onComplete(String mJSonData) {
        // Dismisses only while the activity is not finishing; the parsing below runs either way.
        if (null != searchFragment && !searchFragment.isFinishing()) {
            if (searchFragment.mProgressDialog != null && searchFragment.mProgressDialog.isShowing()) {
                searchFragment.mProgressDialog.dismiss();
            }
        }

        if (null != mJSonData && mJSonData.length() != 0) {
            try {

                JSONObject jsonObject = new JSONObject(mJSonData);
                int success = jsonObject.getInt("success");
                // Any other success value, a missing data key or an empty array leaves the
                // existing chips in place.
                if (success == 1) {
                    if (jsonObject.has("data")) {
                        JSONArray mDataArray = jsonObject.getJSONArray("data");
                        if (mDataArray.length() > 0) {
                            // Old chips are removed only once the new array is known to be
                            // non-empty.
                            searchFragment.mTrendingSearchChipGroup.removeAllViews();
                            for (int i = 0; i < mDataArray.length(); i++) {
                                JSONObject mDataObject = mDataArray.getJSONObject(i);
                                final Chip chip = new Chip(searchFragment.mTrendingSearchChipGroup.getContext());
                                chip.setText(mDataObject.getString("search_text"));
                                // Ids follow the array index: 0 for the first tag, 1 for the
                                // second.
                                chip.setId(i);
                                chip.setTypeface(ResourcesCompat.getFont(searchFragment, R.font.medium));
                                chip.setTextColor(searchFragment.getResources().getColor(R.color.mainbg));
                                chip.setChipBackgroundColor(searchFragment.getResources().getColorStateList(R.color.yellowcolor));
                                chip.setOnClickListener(new TrendingChipClickListener(this, chip));
                                searchFragment.mTrendingSearchChipGroup.addView(chip);
                                // Runs for each chip, so once one chip is added the panel is
                                // visible and the message line hidden.
                                searchFragment.mTrendingSearch_cl.setVisibility(View.VISIBLE);
                                searchFragment.mSearchEmpty_tv.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                // Malformed JSON or a missing search_text key stops the loop; chips added before
                // that stay.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError() {
        // Only dismisses the dialog; the chip group and panel keep their current state.
        try {
            if (searchFragment.mProgressDialog != null && searchFragment.mProgressDialog.isShowing()) {
                searchFragment.mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        try {
            if (searchFragment.mProgressDialog != null && searchFragment.mProgressDialog.isShowing()) {
                searchFragment.mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
