/*
 * Counts down a sleep timer, sending an hour-minute-second string to an optional listener on every
 * tick. When time runs out it broadcasts the music service's stop action inside this app's
 * package, then tells the listener the countdown is complete.
 */
package com.renbetor.videoincommingcall.ui.sleeptimer;

import android.content.Intent;
import android.os.CountDownTimer;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.media.service.MusicService;

public class SleepTimerCountdown extends CountDownTimer {

    public OnCountdownListener countdownListener;
    /**
     * Starts false and turns true at the first tick. Only onFinish turns it false again, and
     * CountDownTimer does not call onFinish after cancel().
     */
    public boolean clockTicking = false;


    public interface OnCountdownListener {

        void onComplete();

        void onTimeChange(String time);
    }

    public SleepTimerCountdown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        clockTicking = false;

        Intent intent = new Intent(MusicService.ACTION_STOP);
        // Limiting the broadcast to this package means only this app's receivers get the stop
        // action.
        intent.setPackage(AppApplication.getInstance().getPackageName());
        AppApplication.getInstance().sendBroadcast(intent);
        if (countdownListener != null) {
            countdownListener.onComplete();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        clockTicking = true;

        // For example, 3,725,000 ms gives h=1, m=2 and s=5, shown as "1 : 02 : 05". Hours are not
        // zero-padded, and leftover milliseconds are dropped.
        long h = millisUntilFinished / 3600000;
        long m = millisUntilFinished % 3600000 / 60000;
        long s = millisUntilFinished % 3600000 % 60000 / 1000;

        String minutes = Long.toString(m);
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }

        String seconds = Long.toString(s);
        if (seconds.length() == 1) {
            seconds = "0" + seconds;
        }

        if (countdownListener != null) {
            countdownListener.onTimeChange(h + " : " + minutes + " : " + seconds);
        }
    }


    public boolean isClockTicking() {
        return clockTicking;
    }

    public void setCountdownListener(OnCountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }



}
