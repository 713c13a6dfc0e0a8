/*
 * Bottom sheet callback whose state-change and slide handlers are both empty, so sheet movement
 * triggers no action.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    @Override public final void onStateChanged(View bottomSheet, int newState) {}
    @Override public final void onSlide(View bottomSheet, float slideOffset) {}
}
