/*
 * Lets the user choose one of five sleep-timer lengths (15, 30, 45, 60 or 90 minutes) and start or
 * stop it. The countdown itself is held by the application singleton. The activity registers
 * itself as that singleton's countdown listener, so each tick arrives through onTimeChange and
 * updates the time label. The chosen length is kept in selectedMinutes and shown as a check icon
 * on one row. Choosing a length is ignored while a countdown is ticking, and the start button
 * switches between starting a timer and cancelling it.
 */
package com.renbetor.videoincommingcall.ui.activities;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetor.videoincommingcall.AppApplication;
import com.renbetor.videoincommingcall.R;
import com.renbetor.videoincommingcall.ui.sleeptimer.SleepTimerCountdown;

import callbacks.SleepTimerAnimationListener;

public class SleepTimerActivity extends MediaBaseActivity implements View.OnClickListener, SleepTimerCountdown.OnCountdownListener {

    /**
     * Shows the chosen length as "MM:00", the live countdown text, or "00:00" after a stop.
     */
    public TextView mTime_tv;

    /**
     * Minutes chosen; 0 means nothing is chosen, and then the start button does nothing.
     */
    public int selectedMinutes;

    /**
     * One check icon per length. The icon for the chosen length gets the check drawable, and the
     * others are cleared with resource 0.
     */
    public ImageView minutes15Icon, minutes30Icon, minutes45Icon, minutes60Icon, minutes90Icon;

    public TextView startButton, cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);
        TextView screenname = ((TextView) findViewById(R.id.screenname));
        screenname.setText("Set Timer");
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(view -> onBackPressed());
        mTime_tv = findViewById(R.id.id_sleep_time_text);
        // The listener is set here and again in onStart, so it is registered again each time the
        // activity comes back to the foreground.
        AppApplication.getInstance().setCountdownListener(this);

        minutes15Icon = findViewById(R.id.minutes_15_iv);
        minutes30Icon = findViewById(R.id.minutes_30_iv);
        minutes45Icon = findViewById(R.id.minutes_45_iv);
        minutes60Icon = findViewById(R.id.minutes_60_iv);
        minutes90Icon = findViewById(R.id.minutes_90_iv);

        cancelButton = findViewById(R.id.cancel_btn);
        startButton = findViewById(R.id.start_btn);

        findViewById(R.id.minutes_15_lyt).setOnClickListener(this);
        findViewById(R.id.minutes_30_lyt).setOnClickListener(this);
        findViewById(R.id.minutes_45_lyt).setOnClickListener(this);
        findViewById(R.id.minutes_60_lyt).setOnClickListener(this);
        findViewById(R.id.minutes_90_lyt).setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        // The 15-minute icon is a click target too, and onClick handles it the same way as the
        // 15-minute row.
        minutes15Icon.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppApplication.getInstance().setCountdownListener(this);
        // With no countdown running, any earlier choice is dropped. With one running, the button
        // shows stop and the running timer's minutes are selected and checked.
        if (!AppApplication.getInstance().isCountdownTicking()) {
            selectedMinutes = 0;
        } else {
            // Takes the selection from the singleton so that a later stop clears the right icon;
            // for example, a running 45-minute timer sets selectedMinutes to 45.
            selectedMinutes = AppApplication.getInstance().getSleepTimeInMinutes();
            startButton.setText(R.string.stop_text);
            highlightSelectedMinutes();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onTimeChange(String time) {
        // Null or empty text is ignored, so the label keeps its last value.
        if (!TextUtils.isEmpty(time)) {
            mTime_tv.setText(time);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onClick(View v) {
        // Each length row follows one pattern. Only when no countdown is ticking, it checks its
        // own icon, clears the other four, stores its minutes and shows the length as "MM:00".
        // While a timer runs, taps on the rows change nothing.
        switch (v.getId()) {
            case R.id.cancel_btn:
            case R.id.toolbar_back_button:
                // Any exception from finish is printed and then ignored.
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.minutes_15_iv:
            case R.id.minutes_15_lyt:
                if (!AppApplication.getInstance().isCountdownTicking()) {
                    minutes15Icon.setImageResource(R.drawable.ic_check_sleep_timer);
                    minutes30Icon.setImageResource(0);
                    minutes45Icon.setImageResource(0);
                    minutes60Icon.setImageResource(0);
                    minutes90Icon.setImageResource(0);
                    selectedMinutes = 15;
                    mTime_tv.setText("15:00");
                }
                break;
            case R.id.minutes_30_lyt:
                if (!AppApplication.getInstance().isCountdownTicking()) {
                    minutes30Icon.setImageResource(R.drawable.ic_check_sleep_timer);
                    minutes15Icon.setImageResource(0);
                    minutes45Icon.setImageResource(0);
                    minutes60Icon.setImageResource(0);
                    minutes90Icon.setImageResource(0);
                    selectedMinutes = 30;
                    mTime_tv.setText("30:00");
                }
                break;
            case R.id.minutes_45_lyt:
                if (!AppApplication.getInstance().isCountdownTicking()) {
                    minutes45Icon.setImageResource(R.drawable.ic_check_sleep_timer);
                    minutes15Icon.setImageResource(0);
                    minutes30Icon.setImageResource(0);
                    minutes60Icon.setImageResource(0);
                    minutes90Icon.setImageResource(0);
                    selectedMinutes = 45;
                    mTime_tv.setText("45:00");
                }
                break;
            case R.id.minutes_60_lyt:
                if (!AppApplication.getInstance().isCountdownTicking()) {
                    minutes60Icon.setImageResource(R.drawable.ic_check_sleep_timer);
                    minutes15Icon.setImageResource(0);
                    minutes30Icon.setImageResource(0);
                    minutes45Icon.setImageResource(0);
                    minutes90Icon.setImageResource(0);
                    selectedMinutes = 60;
                    mTime_tv.setText("60:00");
                }

                break;
            case R.id.minutes_90_lyt:
                if (!AppApplication.getInstance().isCountdownTicking()) {
                    minutes90Icon.setImageResource(R.drawable.ic_check_sleep_timer);
                    minutes15Icon.setImageResource(0);
                    minutes30Icon.setImageResource(0);
                    minutes45Icon.setImageResource(0);
                    minutes60Icon.setImageResource(0);
                    selectedMinutes = 90;
                    mTime_tv.setText("90:00");
                }
                break;

            case R.id.start_btn:
                // When a countdown is ticking, this button acts as stop. It cancels the countdown,
                // restores the start text, resets the label to "00:00", clears the check and sets
                // selectedMinutes back to 0.
                if (AppApplication.getInstance().isCountdownTicking()) {
                    AppApplication.getInstance().cancelCountdown();
                    startButton.setText(getString(R.string.start));
                    mTime_tv.setText("00:00");
                    // Only the icon that matches selectedMinutes is cleared; with 30, only
                    // minutes30Icon loses its check. A value outside the five lengths clears none.
                    if (selectedMinutes == 15) {
                        minutes15Icon.setImageResource(0);
                    } else if (selectedMinutes == 30) {
                        minutes30Icon.setImageResource(0);
                    } else if (selectedMinutes == 45) {
                        minutes45Icon.setImageResource(0);
                    } else if (selectedMinutes == 60) {
                        minutes60Icon.setImageResource(0);
                    } else if (selectedMinutes == 90) {
                        minutes90Icon.setImageResource(0);
                    }
                    selectedMinutes = 0;
                } else {
                    // With no selection (0) a tap does nothing. Otherwise the timer starts for
                    // selectedMinutes with this activity as listener, and the button switches to
                    // the stop text.
                    if (selectedMinutes > 0) {
                        highlightSelectedMinutes();
                        AppApplication.getInstance().setSleepTimer(selectedMinutes, SleepTimerActivity.this);
                        startButton.setText(getString(R.string.stop_text));
                    }
                }
                break;
        }
    }


    /**
     * Runs a 600 ms animation from 30 to 40 whose updates go to a SleepTimerAnimationListener. It
     * then checks the icon that matches the minutes reported by the singleton, not
     * selectedMinutes. It sets at most one check and clears none, and any exception is printed and
     * ignored.
     */
    public final void highlightSelectedMinutes() {
        try {
            ValueAnimator animator = ValueAnimator.ofFloat(30, 40);
            animator.setDuration(600);
            animator.addUpdateListener(new SleepTimerAnimationListener(this));
            animator.start();
            if (AppApplication.getInstance().getSleepTimeInMinutes() == 15) {
                minutes15Icon.setImageResource(R.drawable.ic_check_sleep_timer);
            } else if (AppApplication.getInstance().getSleepTimeInMinutes() == 30) {
                minutes30Icon.setImageResource(R.drawable.ic_check_sleep_timer);
            } else if (AppApplication.getInstance().getSleepTimeInMinutes() == 45) {
                minutes45Icon.setImageResource(R.drawable.ic_check_sleep_timer);
            } else if (AppApplication.getInstance().getSleepTimeInMinutes() == 60) {
                minutes60Icon.setImageResource(R.drawable.ic_check_sleep_timer);
            } else if (AppApplication.getInstance().getSleepTimeInMinutes() == 90) {
                minutes90Icon.setImageResource(R.drawable.ic_check_sleep_timer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
