/*
 * Watches touches on the controller view. On each finger lift it measures the touch's distance
 * from the corner named in controller.r. When that distance falls within the p-by-q dp box, it
 * cancels any timer held in controller.o, clears controller.n and starts a fresh CloseEventTimer.
 * The touch is never consumed.
 */
package app.controller.listeners;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.ironsource.sdk.controller.A_2;
import com.ironsource.sdk.utils.Logger;
import com.ironsource.sdk.utils.SDKUtils;

/**
 * Listens for touch events on the close button area.
 * Adapts the touch position relative to the configured close-button corner,
 * then starts a two-second debounce timer to fire a "forceClose" callback.
 */
public final class CloseButtonTouchListener implements android.view.View.OnTouchListener {

    public final A_2 controller;

    public CloseButtonTouchListener(A_2 controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            Logger.i(controller.e_3, "X:" + (int) x + " Y:" + (int) y);
            int width = com.ironsource.environment.h.m();
            int height = com.ironsource.environment.h.n();
            Logger.i(controller.e_3, "Width:" + width + " Height:" + height);

            int closeRegionWidth = SDKUtils.dpToPx(controller.p);
            int closeRegionHeight = SDKUtils.dpToPx(controller.q);

            // adapt touch coordinates relative to the configured corner
            int closeX = 0;
            int closeY = 0;
            // Distances are measured from the chosen corner. For example, top-right with width
            // 1080 and a touch at x=1040, y=30 gives closeX=40, closeY=30. If r names no corner or
            // is null, both stay 0 and every lift passes the bounds check.
            if ("top-right".equalsIgnoreCase(controller.r)) {
                closeX = width - (int) x;
                closeY = (int) y;
            } else if ("top-left".equalsIgnoreCase(controller.r)) {
                closeX = (int) x;
                closeY = (int) y;
            } else if ("bottom-right".equalsIgnoreCase(controller.r)) {
                closeX = width - (int) x;
                closeY = height - (int) y;
            } else if ("bottom-left".equalsIgnoreCase(controller.r)) {
                closeX = (int) x;
                closeY = height - (int) y;
            }

            // check if touched within close-button bounds
            if (closeX <= closeRegionWidth && closeY <= closeRegionHeight) {
                controller.n = false;
                CountDownTimer timer = controller.o;
                if (timer != null) {
                    timer.cancel();
                }
                // Cancelling before replacing o keeps only one timer running, so repeated taps
                // restart the two-second wait.
                controller.o = new CloseEventTimer(this).start();
            }
        }

        // Returning false lets the view go on handling the touch.
        return false;
    }
}
