/*
 * A single shared instance listens to the Adfurikun interstitial's events and converts them into
 * the base class's close notification. A close, a finish and a playback failure all end a show
 * through notifyClosed. notifyClosed clears the listener, so only the first of these reaches it.
 * Prepare results go to analytics, and a prepare failure sets prepareFailed, which stops the
 * polling loop in showAd. showAd reads interstitial and handler directly, so interstitial must be
 * assigned before any show.
 */
package app.zenrirex.interstitial;

import android.os.Handler;
import android.os.Looper;

import analytics.AnalyticsLogger;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInter;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInterListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.MovieData;

import timber.log.Timber;

public final class AdfurikunInterstitialAdapter extends InterstitialAdapterBase implements AdfurikunInterListener {
    public static final AdfurikunInterstitialAdapter INSTANCE = new AdfurikunInterstitialAdapter();
    public AdfurikunInter interstitial;
    /**
     * Set only by onPrepareFailure. Nothing in this class clears it, so after one failure every
     * later show closes at its first poll without playing.
     */
    public boolean prepareFailed;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Because this is true, showAd takes the polling path for an enabled placement instead of
     * showing the skip toast.
     */
    public final boolean enabled = true;

    public AdfurikunInterstitialAdapter() {
        // Calls the base constructor that leaves callback null until showAd stores a listener.
        super(0);
    }

    @Override
    public final void onAdClose(MovieData movieData) {
        notifyClosed();
    }

    @Override
    public final void onClick(MovieData movieData) {
        AnalyticsLogger analyticsLogger = AnalyticsLogger.instance;
        analyticsLogger.logEvent("AD", "AD_ZENRIREX_CLICK");
    }

    @Override
    public final void onFailedPlaying(MovieData movieData, AdfurikunMovieError adfurikunMovieError) {
        String errorMessage;
        Object[] logArgs = new Object[1];
        // A null error is logged and reported as "unknown error".
        if (adfurikunMovieError != null) {
            errorMessage = adfurikunMovieError.getErrorMessage();
        } else {
            errorMessage = "unknown error";
        }
        logArgs[0] = errorMessage;
        Timber.w("onFailedPlaying: %s", logArgs);
        notifyClosed();
    }

    @Override
    public final void onFinishedPlaying(MovieData movieData) {
        notifyClosed();
    }

    @Override
    public final void onPrepareFailure(AdfurikunMovieError adfurikunMovieError) {
        String errorMessage;
        Object[] logArgs = new Object[1];
        if (adfurikunMovieError != null) {
            errorMessage = adfurikunMovieError.getErrorMessage();
        } else {
            errorMessage = "unknown error";
        }
        logArgs[0] = errorMessage;
        Timber.w("onPrepareFailure: %s", logArgs);
        this.prepareFailed = true;
        AnalyticsLogger analyticsLogger = AnalyticsLogger.instance;
        analyticsLogger.logEvent("AD", "AD_ZENRIREX_FAILURE", errorMessage);
    }

    @Override
    public final void onPrepareSuccess(boolean isPrepared) {
        Timber.d("onPrepareSuccess");
        // Only a true flag is logged to analytics as success; a false one is just logged as a
        // debug line.
        if (isPrepared) {
            AnalyticsLogger analyticsLogger = AnalyticsLogger.instance;
            analyticsLogger.logEvent("AD", "AD_ZENRIREX_SUCCESS");
        }
    }

    @Override
    public final void onStartPlaying(MovieData movieData) {
        Timber.d("onStartPlaying");
    }

    @Override
    public final void onStartShowing(MovieData movieData) {
        Timber.d("onStartShowing");
    }
}
