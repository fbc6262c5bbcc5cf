/*
 * Waits two seconds after a close-corner touch and logs each tick. On finish it either consumes a
 * pending controller.n flag or sends "forceClose" through controller.d.
 */
package app.controller.listeners;

import android.os.CountDownTimer;

import com.ironsource.sdk.controller.A_2;
import com.ironsource.sdk.utils.Logger;

/** Two-second debounce after a close-button touch; fires "forceClose" on finish. */
public final class CloseEventTimer extends CountDownTimer {

    public final CloseButtonTouchListener owner;

    public CloseEventTimer(CloseButtonTouchListener owner) {
        super(2000, 500);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        final A_2 controller = owner.controller;
        Logger.i(controller.e_3, "Close Event Timer Finish");
        // n is cleared when the timer starts, so forceClose fires unless n was set true during the
        // wait; in that case the flag is reset instead.
        if (controller.n) {
            controller.n = false;
        } else {
            controller.d("forceClose");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Logger.i(owner.controller.e_3, "Close Event Timer Tick " + millisUntilFinished);
    }
}
