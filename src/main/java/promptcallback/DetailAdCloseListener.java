/*
 * Gives an interstitial a close listener whose onAdClosed returns at once. kind is kept exactly as
 * passed.
 */
package promptcallback;

import app.zenrirex.interstitial.AdCloseListener;

/**
 * Close listener of the "detail" interstitial (kind 28): leaving the article needs nothing
 * further once the ad is over.
 */
public final class DetailAdCloseListener implements AdCloseListener {
    public final int kind;

    public DetailAdCloseListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAdClosed() {
    }
}
