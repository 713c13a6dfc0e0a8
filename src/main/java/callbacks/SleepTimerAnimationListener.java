package callbacks;

import android.animation.ValueAnimator;

import com.renbetor.videoincommingcall.ui.activities.SleepTimerActivity;

/**
 * Grows the sleep timer's countdown text with the animator's value, taken as its size in sp.
 */
public final class SleepTimerAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final SleepTimerActivity activity;

    public SleepTimerAnimationListener(SleepTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.mTime_tv.setTextSize((Float) animation.getAnimatedValue());
    }
}
