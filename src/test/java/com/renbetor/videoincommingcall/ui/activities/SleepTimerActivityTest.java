/*
 * Opens the sleep timer from the player and checks its countdown, its cancel and the pause of
 * playback when it reaches zero. Choosing a duration fills the time text and ticks that option;
 * Start and Stop toggle on one button, and a running countdown redraws the time in a larger hours
 * : minutes : seconds form. Main looper time is advanced by hand, so the test steps through the
 * countdown rather than waiting for it.
 */
package com.renbetor.videoincommingcall.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.media.service.MusicServiceTest;
import com.renbetor.videoincommingcall.testing.AppHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerActivityTest {

    final AppHost host = new AppHost();

    @Test
    public void timerSetFromThePlayerCountsDownCancelsAndStopsPlaybackAtZero() {
        // a live stream: it runs until stopped
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(6 * 3600_000, 200));
        NewPlayerActivity player = MusicServiceTest.playFromCountryList(host, 0);
        player.findViewById(R.id.sleep_timer_button).performClick();
        SleepTimerActivity timer = host.openNext();
        TextView time = timer.findViewById(R.id.id_sleep_time_text);
        TextView start = timer.findViewById(R.id.start_btn);

        // Choosing 30 minutes shows "30:00" and puts the check icon on that option.
        timer.findViewById(R.id.minutes_30_lyt).performClick();
        assertEquals("30:00", time.getText().toString());
        assertEquals(R.drawable.ic_check_sleep_timer, shadowOf(((ImageView) timer.findViewById(R.id.minutes_30_iv)).getDrawable()).getCreatedFromResId());
        start.performClick();
        assertEquals("Stop", start.getText().toString());
        host.idle(Duration.ofMillis(1100));
        // After 1.1 s one second has been counted, so the text reads 0 : 29 : 5 followed by the
        // seconds digit.
        assertTrue(time.getText().toString().startsWith("0 : 29 : 5"));
        // Dividing the size in pixels by scaledDensity gives 40 sp, the size used while counting.
        assertEquals(40f, time.getTextSize() / timer.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // Stopping resets the text to "00:00", removes the check and stops the ticking: two more
        // seconds leave the text unchanged and the application reports no countdown running.
        start.performClick();
        assertEquals("Start", start.getText().toString());
        assertEquals("00:00", time.getText().toString());
        assertNull(((ImageView) timer.findViewById(R.id.minutes_30_iv)).getDrawable());
        host.idle(Duration.ofSeconds(2));
        assertEquals("00:00", time.getText().toString());
        assertFalse(AppApplication.getInstance().isCountdownTicking());

        timer.findViewById(R.id.minutes_15_lyt).performClick();
        start.performClick();
        // Advancing 14 minutes 55 seconds leaves about five seconds on the 15-minute timer, so
        // playback is still on; six more seconds take it past zero, and playback is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14).plusSeconds(55));
        assertTrue(time.getText().toString().startsWith("0 : 00 : 0"));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, host.musicService().mPlaybackManager.playbackState);
        host.idle(Duration.ofSeconds(6));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, host.musicService().mPlaybackManager.playbackState);
    }
}
