/*
 * Click handler for one trending chip: it copies the chip's text into the search box through the
 * callback's activity, then starts a search for that same text.
 */
package com.renbetor.videoincommingcall.ui.fragments;

import android.view.View;

import com.google.android.material.chip.Chip;

final class TrendingChipClickListener implements View.OnClickListener {
    private final TrendingSearchCallback callback;
    private final Chip chip;

    TrendingChipClickListener(TrendingSearchCallback callback, Chip chip) {
        this.callback = callback;
        this.chip = chip;
    }

    @Override
    public void onClick(View v) {
        callback.searchFragment.mSearch_edt.setText(chip.getText().toString());
        callback.searchFragment.getSearchedData(chip.getText().toString());
    }
}
