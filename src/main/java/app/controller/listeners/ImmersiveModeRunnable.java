/*
 * Applies to the activity's decor view the system-UI flags that SDKUtils.getActivityUIFlags
 * derives from activity.e_3; it touches views, so it belongs on the UI thread.
 */
package app.controller.listeners;

import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.utils.SDKUtils;

/** Enters immersive system-UI mode on the controller activity. */
public final class ImmersiveModeRunnable implements Runnable {

    public ControllerActivity activity;

    @Override
    public void run() {
        activity
                .getWindow()
                .getDecorView()
                .setSystemUiVisibility(SDKUtils.getActivityUIFlags(activity.e_3));
    }
}
