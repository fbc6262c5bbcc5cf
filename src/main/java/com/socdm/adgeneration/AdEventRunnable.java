/*
 * Delivers a session event to the session's AdEventListener when run, typically after being posted
 * to the session handler. A click logs and calls onClickedAd. Any other action code,
 * ACTION_RECEIVE included, logs, replaces the session's timeout setting and calls onReceivedAd
 * only when receivedAd is set.
 */
package com.socdm.adgeneration;

import app.net.TimeoutSetting;

public final class AdEventRunnable implements Runnable {

    static final int ACTION_CLICK = 0;
    static final int ACTION_RECEIVE = 1;

    public final int action;
    public final AdSession target;

    public AdEventRunnable(AdSession target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        AdSession session = this.target;

        switch (this.action) {
            // ACTION_RECEIVE and any other value
            default: {
                session.logger.getLogger().debug("Received an ad.");

                // A new TimeoutSetting replaces the old one on every receive, even when the
                // listener is not told.
                session.timeoutSetting = new TimeoutSetting();

                if (session.receivedAd) {
                    AdEventListener listener = session.listener;

                    // With a null listener the event does nothing beyond the log line.
                    if (listener != null) {
                        listener.onReceivedAd();
                    }
                }
                break;
            }
            case ACTION_CLICK: {
                session.logger.getLogger().debug("Clicked an ad.");

                AdEventListener listener = session.listener;

                if (listener != null) {
                    listener.onClickedAd();
                }
                break;
            }
        }
    }
}
