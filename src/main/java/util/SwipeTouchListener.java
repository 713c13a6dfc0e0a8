package util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a horizontal swipe over a view: a touch that ends further than the paging slop left or
 * right of where it went down. startX holds the x of the last ACTION_DOWN.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    public static float startX;
    private final int minDistance;

    public SwipeTouchListener(Context context) {
        minDistance = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float distance = event.getX() - startX;
                if (distance > minDistance) {
                    onSwipeRight();
                } else if (distance < -minDistance) {
                    onSwipeLeft();
                }
                return true;
            default:
                return true;
        }
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
