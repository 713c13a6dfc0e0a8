/*
 * Checks MainActivity's menu tiles and player bar, and that the call state callback it registers
 * with TelephonyManager is gone once the activity is destroyed. The swipe is sent as raw touch
 * events through the bar's dispatchTouchEvent, so it passes through whatever touch listener the
 * bar has, and the hide is checked only after the main looper has run the delayed work.
 */
package com.renbetor.videoincommingcall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.renbetor.videoincommingcall.music.android.vanilla.LibraryActivity;
import com.renbetor.videoincommingcall.testing.AppHost;
import com.renbetor.videoincommingcall.ui.activities.CountriesActivity;
import com.renbetor.videoincommingcall.ui.activities.LanguagesActivity;
import com.renbetor.videoincommingcall.ui.fragments.FavoritesListFragment;
import com.renbetor.videoincommingcall.ui.fragments.HomeFragment;
import com.renbetor.videoincommingcall.ui.fragments.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import player.MusicPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A single-pointer event at y 10 whose down and event times are both the current uptime; only
     * x matters for a horizontal swipe.
     */
    static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 10, 0);
    }

    @Test
    public void tilesOpenTheJoinedScreensAndASwipeRightHidesThePlayerBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tiles = {R.id.ll_localradio, R.id.lltrendingradio, R.id.llcountries, R.id.lllanguage, R.id.llfavourite, R.id.rl_musicplayer};
        Class<?>[] screens = {HomeFragment.class, SearchFragment.class, CountriesActivity.class, LanguagesActivity.class,
                FavoritesListFragment.class, LibraryActivity.class};
        // Called once before the loop to take the permission dialog's start out of the way, so
        // index 0 in each loop pass is the tile's screen.
        AppHost.started(); // the system's permission dialog
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), AppHost.started().get(0).getComponent().getClassName());
        }

        View bar = main.findViewById(R.id.playerView);
        // A move from x 20 to x 600 is 580 px to the right, well past any touch slop, so it counts
        // as a right swipe.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 600));
        // playerVisible changes at once, while the view turns GONE only after 600 ms of looper
        // time, so each is checked at its own moment.
        assertFalse(MainActivity.playerVisible);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    public void theCallStateCallbackIsUnregisteredWhenTheScreenGoes() {
        new AppHost().grantPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TelephonyManager telephony = controller.get().telephonyManager;
        // Reads the shadow's private registration list by reflection; the same list object is read
        // again after destroy, so its size shows the removal.
        List<?> callbacks = ReflectionHelpers.getField(shadowOf(telephony), "telephonyCallbackRegistrations");
        assertEquals(1, callbacks.size());

        // Drives the full teardown, because the callback is expected to be removed by the end of
        // destroy.
        controller.pause().stop().destroy();
        assertEquals(0, callbacks.size());
    }
}
