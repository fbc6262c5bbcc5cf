/*
 * Tests how AdfurikunInterstitialAdapter answers showAd by placement and ad state. load wires a
 * fresh AdfurikunInter to the shared INSTANCE as its listener and loads it with or without fill.
 * Each test then calls showAd with a close callback and counts how often that callback runs.
 */
package app.zenrirex.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
public class AdfurikunInterstitialAdapterTest {
    /**
     * JUnit builds a new test object for each test, so activity and closed start fresh every time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int closed;

    @Before
    public void setUp() {
        Helpers.reset();
    }

    /** Sets up and loads the interstitial as MainActivity.onCreate does. */
    private AdfurikunInterstitialAdapter load(boolean fill) {
        AdfurikunInterstitialAdapter adapter = AdfurikunInterstitialAdapter.INSTANCE;
        adapter.prepareFailed = false;
        AdfurikunInter interstitial = new AdfurikunInter(activity.getString(2131886107), activity, false);
        adapter.interstitial = interstitial;
        interstitial.setAdfurikunInterListener(adapter);
        AdfurikunInter.fillForTest = fill;
        interstitial.load();
        // Delivers the load result to the listener; without fill this leaves prepareFailed true,
        // as the second test checks.
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    @Test
    public void splashShowsPreparedAdAndClosesOnce() {
        AdfurikunInterstitialAdapter adapter = load(true);
        adapter.showAd(2, activity, () -> closed++);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // played: the finish and the close of that play reach the caller once
        assertFalse(adapter.interstitial.isPrepared());
        assertEquals(1, closed);
    }

    @Test
    public void noAdOrOtherPlacementClosesAtOnce() {
        AdfurikunInterstitialAdapter adapter = load(false);
        assertTrue(adapter.prepareFailed);
        adapter.showAd(3, activity, () -> closed++);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, closed);

        // load returns the same INSTANCE, so adapter.interstitial below is this new prepared ad;
        // placement 0 closes before the looper runs and leaves the ad prepared, since nothing
        // played.
        load(true).showAd(0, activity, () -> closed++);
        assertEquals(2, closed);
        assertTrue(adapter.interstitial.isPrepared());
    }
}
