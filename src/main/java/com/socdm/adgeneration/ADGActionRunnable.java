/*
 * Wraps one ad action as a Runnable so it can be posted and run later. Stop, retry and rotate are
 * handed to ADG, and any other action code fires the viewable tracker of the current ad response.
 */
package com.socdm.adgeneration;

import com.socdm.d.adgeneration.utils.TrackerUtils;

public final class ADGActionRunnable implements Runnable {

    /**
     * These are the action codes matched in run(). Any value other than these three falls to the
     * default branch, which sends the viewable tracking call.
     */
    static final int ACTION_STOP = 0;
    static final int ACTION_RETRY = 1;
    static final int ACTION_ROTATE = 2;

    public final int action;
    public final ADG adg;

    public ADGActionRunnable(ADG adg, int action) {
        this.action = action;
        this.adg = adg;
    }

    @Override
    public void run() {
        switch (action) {
            case ACTION_RETRY:
                ADG.retry(adg);
                break;
            case ACTION_STOP:
                adg.stop();
                break;
            case ACTION_ROTATE:
                ADG.rotate(adg);
                break;
            default:
                // any other action fires the viewable tracker once and clears it
                AdResponse response = ADG.getAdResponse(adg);
                if (response != null && response.getViewTrackerUrl() != null) {
                    ADG.getADGLogger(adg).getLogger().debug("viewable tracking");
                    // The tracker URL is read from a fresh ADG.getAdResponse call, not from the
                    // local response checked above, and the response's view tracker is cleared
                    // straight after the call.
                    TrackerUtils.callTracker(ADG.getAdResponse(adg).getViewTrackerUrl());
                    ADG.getAdResponse(adg).clearViewTracker();
                }
                break;
        }
    }
}
