/*
 * Robolectric tests of when the splash hands over, run on the paused main looper whose clock the
 * tests move by hand. Each test builds MainActivity, advances the looper in measured steps and
 * checks which fragment Helpers.shown reports: the splash before a deadline, MainFragment after
 * it. splashPlacement must run before the activity is built so the remote value is already active
 * when the splash first reads it. awaitState waits for the background prefetch without moving the
 * clock, so the timing checks stay exact to the millisecond.
 */
package app.ui;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;
import configdata.ConfigSnapshot;
import configdata.ConfigSnapshotBuilder;
import net.pelbera.bulknavi.presentation.activity.MainActivity;
import remoteconfig.RemoteConfig;
import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
// The splash reads System.currentTimeMillis(); instrumented, it reads the looper's clock.
@Config(instrumentedPackages = "app.ui")
public class SplashFragmentTest {

    /**
     * The tests below change process-wide singletons, the adapter's INSTANCE and RemoteConfig, so
     * every test starts from the same Helpers.reset point.
     */
    @Before
    public void setUp() {
        Helpers.reset();
    }

    @After
    public void tearDown() {
        Helpers.drain();
    }

    @Test
    public void splashLastsAtLeast200Ms() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first step runs 100 ms after the start; the prefetch (no home channel yet) comes
        // back at once, the ad half is done (placement "detail").
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        SplashFragment splash = splash(activity);
        awaitState(splash, SplashState.FINISH);

        // Moves the clock to one millisecond before startTime + 200: with startTime 1000 and
        // uptime 1100 it idles 99 ms, so the splash must still show at 1199 and give way at 1200.
        ShadowLooper.idleMainLooper(splash.startTime + 199 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertTrue(Helpers.shown(activity) instanceof SplashFragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(Helpers.shown(activity) instanceof MainFragment);
    }

    @Test
    public void timeOutEndsTheSplashWhenTheAdNeverCloses() throws Exception {
        splashPlacement();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The interstitial is still loading: it neither shows nor fails.
        AdfurikunInterstitialAdapter.INSTANCE.prepareFailed = false;
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        awaitState(splash(activity), SplashState.DONE_PREFETCH);

        // 100 + 4 900 ms: at 5 000 ms past launch the splash still waits for the ad; the next 200
        // ms must end it, so the time-out falls within that window.
        ShadowLooper.idleMainLooper(4_900, TimeUnit.MILLISECONDS);
        assertTrue(Helpers.shown(activity) instanceof SplashFragment);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(Helpers.shown(activity) instanceof MainFragment);
    }

    @Test
    public void splashRecreatedMidwayStartsOver() throws Exception {
        splashPlacement();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreated before its first step: that step, which shows the ad, must not run on the old
        // instance.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        controller.recreate();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The steps posted so far belong to the old splash instance; the new one runs its own
        // and hands over by its time-out at the latest.
        controller.recreate();
        // 5 300 ms past the second recreate is beyond the 5 200 ms bound the time-out test sets,
        // so MainFragment must show whatever the older instances had posted.
        ShadowLooper.idleMainLooper(5_300, TimeUnit.MILLISECONDS);
        assertTrue(Helpers.shown(controller.get()) instanceof MainFragment);
    }

    private static void splashPlacement() throws Exception {
        RemoteConfig config = RemoteConfig.getInstance();
        ConfigSnapshotBuilder fetched = ConfigSnapshot.newBuilder();
        fetched.defaults = new JSONObject(Collections.singletonMap("interstitial_timing", "splash"));
        // The snapshot is put into the fetch cache before activate runs, so activate has this
        // snapshot, with "interstitial_timing" set to "splash", to take up.
        config.fetchHandler.fetchedConfigsCache.put(fetched.build());
        config.activate();
    }

    /** The prefetch runs on a background thread and reports on the main looper; the clock stands. */
    private static void awaitState(SplashFragment splash, SplashState state) {
        Helpers.await(0, () -> splash.state == state);
    }

    private static SplashFragment splash(MainActivity activity) {
        return (SplashFragment) Helpers.shown(activity);
    }
}
