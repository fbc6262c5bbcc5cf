package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.command.PrefetchLastChannel;
import bus.EventBusRegistry;
import usecase.PrefetchArticlesCompletedEvent;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;

import org.greenrobot.eventbus.ThreadMode;

public class SplashFragment extends androidx.fragment.app.p_2 {
    public long startTime;
    public SplashState state;
    public boolean resumed;
    public PrefetchLastChannel splashConfig;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static final String STARTUP_TIME_KEY    = SplashFragment.class.getName() + ".BUNDLE_STARTUP_TIME";
    public static final String SPLASH_STATE_KEY    = SplashFragment.class.getName() + ".BUNDLE_SPLASH_STATE";
    public static final String FRAGMENT_RESUMED_KEY= SplashFragment.class.getName() + ".BUNDLE_IS_FRAGMENT_RESUMED";

    @Override
    public void C(Bundle state) {
        super.C(state);

        BulkNaviApplication app = (BulkNaviApplication)V().getApplicationContext();
        this.splashConfig = app.appComponent.prefetchLastChannelProvider.get();
        this.state = SplashState.INIT;
    }

    @Override
    public View E(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void K() {
        D = true;
        EventBusRegistry.unregister(this);
        resumed = false;
    }

    @Override
    public void N() {
        D = true;
        EventBusRegistry.register(this);
        resumed = true;
        // The sequence starts only from INIT, so later resumes, including one after a state
        // restore, never restart it.
        if (this.state == SplashState.INIT) {
            this.state = SplashState.EXECUTE;
            startTime = System.currentTimeMillis();
            handler.postDelayed(new app.ui.SplashStepTask(this, 0), 100);
        }
    }

    @Override
    public void O(Bundle outState) {
        outState.putLong(STARTUP_TIME_KEY, startTime);
        // The enum is stored as Serializable and read back with a cast in z().
        outState.putSerializable(SPLASH_STATE_KEY, state);
        outState.putBoolean(FRAGMENT_RESUMED_KEY, resumed);
    }

    @Override
    public void z(Bundle state) {
        D = true;

        if (state != null) {
            startTime = state.getLong(STARTUP_TIME_KEY);
            this.state = (SplashState)state.getSerializable(SPLASH_STATE_KEY);
            resumed = state.getBoolean(FRAGMENT_RESUMED_KEY);
        }
    }

    /**
     * Runs only from DONE_BOTH and moves to FINISH, so a second call does nothing. The splash
     * lasts at least 200 ms: after 150 ms elapsed the delay is 50 ms, and after 350 ms it falls
     * back to 10 ms.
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

    @w5.j_2(threadMode = ThreadMode.MAIN)
    public void onPrefetchArticlesUseCaseCompleted(PrefetchArticlesCompletedEvent event) {
        // Mirrors the ad callback for the prefetch half.
        if (this.state == SplashState.DONE_AD) {
            this.state = SplashState.DONE_BOTH;
            finishSplash();
        } else if (this.state == SplashState.EXECUTE) {
            this.state = SplashState.DONE_PREFETCH;
        }
    }
}
