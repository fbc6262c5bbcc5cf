package app.controller.listeners;

import android.os.Handler;
import android.view.View;

import com.ironsource.sdk.controller.ControllerActivity;

/** Re-applies immersive mode when the system UI becomes visible again. */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public ControllerActivity activity;

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Acts only when neither the immersive-sticky flag nor the hide-navigation flag is still
        // set.
        if ((visibility & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0) {
            Handler handler = activity.g;
            // Removing the pending task first collapses repeated changes into a single re-hide 500
            // ms after the last one.
            handler.removeCallbacks(activity.h_2);
            // Hide the system UI again after a short delay
            activity.g.postDelayed(activity.h_2, 500);
        }
    }
}
