/*
 * Shows a splash layout while two halves run: prefetching the home channel and, depending on
 * configuration, an interstitial ad. onResume moves state from INIT to EXECUTE and posts step 0 of
 * SplashStepTask. The prefetch result event and the ad callback each record their half, and
 * whichever arrives second sets DONE_BOTH and calls finishSplash. finishSplash posts step 1 to
 * switch to the main screen, and a step-2 timeout can force the same end.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.command.PrefetchHomeChannel;
import bus.EventBusHelper;
import usecase.PrefetchHomeChannelResult;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashFragment extends Fragment {
    /**
     * Set when the sequence starts; finishSplash measures elapsed time from it.
     */
    public long startTime;
    public SplashState state;
    /**
     * Tracks onResume and onPause; step 1 passes its negation to replaceFragment.
     */
    public boolean resumed;
    public PrefetchHomeChannel prefetchUseCase;
    /**
     * Bound to the main looper, so every posted step runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static final String STARTUP_TIME_KEY    = SplashFragment.class.getName() + ".BUNDLE_STARTUP_TIME";
    public static final String SPLASH_STATE_KEY    = SplashFragment.class.getName() + ".BUNDLE_SPLASH_STATE";
    public static final String FRAGMENT_RESUMED_KEY= SplashFragment.class.getName() + ".BUNDLE_IS_FRAGMENT_RESUMED";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        BulkNaviApplication app = (BulkNaviApplication)requireContext().getApplicationContext();
        this.prefetchUseCase = (PrefetchHomeChannel) app.appComponent.prefetchLastChannelProvider.get();
        this.state = SplashState.INIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(this);
        // The handler keeps running while paused, so posted steps still fire and step 1 then sees
        // resumed as false.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(this);
        resumed = true;
        // The sequence starts only from INIT, so later resumes never restart it.
        if (this.state == SplashState.INIT) {
            this.state = SplashState.EXECUTE;
            startTime = System.currentTimeMillis();
            // Step 0 starts the prefetch and the ad half 100 ms later on the main looper.
            handler.postDelayed(new app.ui.SplashStepTask(this, 0), 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Steps still posted would run on this instance after it is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(STARTUP_TIME_KEY, startTime);
        // The enum is stored as Serializable and read back with a cast in onActivityCreated.
        outState.putSerializable(SPLASH_STATE_KEY, state);
        outState.putBoolean(FRAGMENT_RESUMED_KEY, resumed);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        if (state != null) {
            startTime = state.getLong(STARTUP_TIME_KEY);
            this.state = (SplashState)state.getSerializable(SPLASH_STATE_KEY);
            resumed = state.getBoolean(FRAGMENT_RESUMED_KEY);
            // The steps posted before the restore went with the old instance, so the splash
            // starts over on resume.
            this.state = SplashState.INIT;
        }
    }

    /**
     * Acts only from DONE_BOTH and moves to FINISH at once, so a later call from the timeout or a
     * late event posts nothing. The switch is held until at least 200 ms after start: at 150 ms
     * elapsed the delay is 50 ms; at 350 ms it would be -150, so 10 ms is used.
     */
    public final void finishSplash() {
        if (this.state == SplashState.DONE_BOTH) {
            this.state = SplashState.FINISH;

            long elapsedMilliSec = System.currentTimeMillis() - startTime;
            long delayMilliSec = 200 - elapsedMilliSec;
            if (delayMilliSec <= 0) {
                delayMilliSec = 10;
            }
            handler.postDelayed(new app.ui.SplashStepTask(this, 1), delayMilliSec);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrefetchArticlesUseCaseCompleted(PrefetchHomeChannelResult event) {
        // A result arriving in INIT, DONE_PREFETCH, DONE_BOTH or FINISH is ignored. One arriving
        // after the ad half goes straight to finishSplash.
        if (this.state == SplashState.DONE_AD) {
            this.state = SplashState.DONE_BOTH;
            finishSplash();
        } else if (this.state == SplashState.EXECUTE) {
            this.state = SplashState.DONE_PREFETCH;
        }
    }
}
