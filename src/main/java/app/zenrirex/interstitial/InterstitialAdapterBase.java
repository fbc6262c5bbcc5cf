/*
 * Base for interstitial adapters that show an ad for a placement and report the end of the show to
 * an AdCloseListener held in callback. showAd stores the listener and then takes one of three
 * paths. A disabled placement closes at once. If the adapter's enabled flag is false, showAd shows
 * a skip toast and closes one second later. Otherwise it polls the interstitial every 100 ms until
 * the ad is prepared, has failed, or the attempt limit is reached, and then plays or closes it.
 * showAd casts this to AdfurikunInterstitialAdapter, so it works only on that subclass.
 */
package app.zenrirex.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import ads.AdPlacements;

import analytics.AnalyticsLogger;

import java.util.LinkedHashMap;

import rating.DetailInterstitial;

import timber.log.Timber;

public abstract class InterstitialAdapterBase {
    /**
     * Holds the current show's listener, or null once it has been notified. notifyClosed casts it
     * to AdCloseListener.
     */
    public Object callback;

    /**
     * A null callback is tolerated and nothing is notified. The listener is cleared first, so the
     * finish and close callbacks of one play reach it once.
     */
    public void notifyClosed() {
        AdCloseListener listener = (AdCloseListener) this.callback;
        this.callback = null;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void showAd(int placement, Activity hostActivity, AdCloseListener listener) {
        // The listener is stored before any branch, so every outcome, including a disabled
        // placement, reaches it through notifyClosed.
        this.callback = listener;
        if (AdPlacements.isEnabled(placement)) {
            final AdfurikunInterstitialAdapter adfurikunInterstitialAdapter = (AdfurikunInterstitialAdapter) this;
            boolean enabled = adfurikunInterstitialAdapter.enabled;
            final Handler handler = adfurikunInterstitialAdapter.handler;
            if (enabled) {
                AnalyticsLogger analyticsLogger = AnalyticsLogger.instance;
                if (placement == AdPlacements.SPLASH) {
                    analyticsLogger.setUserProperty("zenrirex_timing", "SPLASH");
                    analyticsLogger.logEvent("AD", "AD_ZENRIREX_SHOW", "SPLASH");
                } else if (placement == AdPlacements.DETAIL) {
                    // Only detail shows are counted in DetailInterstitial.shownCount.
                    DetailInterstitial.shownCount++;
                    analyticsLogger.setUserProperty("zenrirex_timing", "DETAIL");
                    analyticsLogger.logEvent("AD", "AD_ZENRIREX_SHOW", "DETAIL");
                } else {
                    analyticsLogger.logEvent("AD", "AD_ZENRIREX_SHOW", "UNKNOWN");
                }
                // A one-element array lets the anonymous Runnable keep its count across reposts.
                final int[] attemptCount = {0};
                Timber.d("show Interstitial. is prepared? %s", Boolean.valueOf(adfurikunInterstitialAdapter.interstitial.isPrepared()));
                // Polls every 100 ms until the ad is prepared or has failed, then plays or closes it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int attempts = attemptCount[0] + 1;
                        attemptCount[0] = attempts;
                        boolean isPrepared = adfurikunInterstitialAdapter.interstitial.isPrepared();
                        // Polling goes on while attempts are below 1000. At 100 ms spacing, the
                        // 1000th poll comes about 100 seconds after showAd and always ends the
                        // wait.
                        if (!isPrepared && !adfurikunInterstitialAdapter.prepareFailed && attempts < 1000) {
                            handler.postDelayed(this, 100L);
                            return;
                        }
                        // A failure is checked before a late prepared state. After a timeout with
                        // neither, the ad is closed without playing.
                        if (adfurikunInterstitialAdapter.prepareFailed) {
                            adfurikunInterstitialAdapter.notifyClosed();
                        } else if (adfurikunInterstitialAdapter.interstitial.isPrepared()) {
                            adfurikunInterstitialAdapter.interstitial.play();
                        } else {
                            adfurikunInterstitialAdapter.notifyClosed();
                        }
                    }
                }, 100L);
                return;
            }
            Toast.makeText(hostActivity, "skip interstitial ad.", Toast.LENGTH_SHORT).show();
            // The listener is told one second after the toast, on the main looper.
            handler.postDelayed(() -> adfurikunInterstitialAdapter.notifyClosed(), 1000L);
            return;
        }
        // A disabled placement closes synchronously, inside the showAd call.
        notifyClosed();
    }

    public InterstitialAdapterBase() {
        // Starts callback as an empty LinkedHashMap; showAd replaces it with the listener.
        this.callback = new LinkedHashMap();
    }

    /**
     * The int argument is ignored, and callback starts null.
     */
    public InterstitialAdapterBase(int i) {
    }
}
