// Stand-in for jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInter, Adfurikun's interstitial ad.
// It has nothing to show: load() ends in onPrepareFailure unless a test sets fillForTest first.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdfurikunInter extends AdfurikunObject {
    /** Test hook: when true, the next load() prepares an ad. */
    public static boolean fillForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdfurikunInterListener listener;
    private boolean prepared;

    public AdfurikunInter(String appId, Activity activity, boolean option) {
    }

    public void setAdfurikunInterListener(AdfurikunInterListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fill = fillForTest;
        fillForTest = false;
        handler.post(() -> {
            prepared = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onPrepareSuccess(true);
            } else {
                listener.onPrepareFailure(new AdfurikunMovieError("no ad"));
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Plays the prepared ad to its end; the user closing it ends the play. */
    public void play() {
        if (!prepared) {
            return;
        }
        prepared = false;
        MovieData data = new MovieData();
        if (listener != null) {
            listener.onStartShowing(data);
            listener.onStartPlaying(data);
            listener.onFinishedPlaying(data);
            listener.onAdClose(data);
        }
    }
}
