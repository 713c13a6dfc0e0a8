/*
 * Listener told the favorite button's new state after each toggle.
 */
package com.renbetor.videoincommingcall.remote.interfaces;

public interface OnFavoriteUpdateListener {

    void onFavoriteToggle(boolean buttonState);
}
