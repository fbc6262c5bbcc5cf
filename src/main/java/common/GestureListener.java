/*
 * Fling detector that turns a qualifying horizontal swipe into a drawer open or close event,
 * posted on the default EventBus using MainActivity's nested event types.
 */
package common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import net.pelbera.bulknavi.presentation.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Swipes over the whole activity: a fast, mostly horizontal fling to the right opens the drawer,
 * to the left closes it. A fling that opens or closes is consumed: the views below get a cancel in
 * its place and do not take it for a tap or a long press.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Distance is in pixels and velocity in pixels per second, the units MotionEvent and onFling
     * report.
     */
    private static final float MIN_DISTANCE = 120f;
    private static final float MIN_VELOCITY = 200f;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Rejects flings that are short, steep or slow. Example: dx 150, dy 50 and velocityX 300
        // pass all three tests; dx 150 with dy 80 fails, since 150 is less than 160.
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy) * 2 || Math.abs(velocityX) < MIN_VELOCITY) {
            return false;
        }
        if (dx > 0) {
            EventBus.getDefault().post(new MainActivity.SwipeDrawerOpenEvent());
        } else {
            EventBus.getDefault().post(new MainActivity.SwipeDrawerCloseEvent());
        }
        return true;
    }
}
