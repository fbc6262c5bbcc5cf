/*
 * Single-method callback for the end of an interstitial.
 */
package app.zenrirex.interstitial;

/**
 * Told once when a shown interstitial is over: closed, failed, or not shown at all.
 */
public interface AdCloseListener {
    void onAdClosed();
}
