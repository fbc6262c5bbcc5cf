package net.pelbera.bulknavi.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ui.ArticleFragment;
import app.ui.ImageListFragment;
import app.ui.SplashFragment;
import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;
import navigation.FragmentNavigator;
import net.pelbera.bulknavi.R;
import remoteconfig.RemoteConfig;
import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Helpers.reset();
    }

    @After
    public void tearDown() {
        Helpers.drain();
    }

    @Test
    public void freshStartHostsTheSplashInTheChosenTheme() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(isLightTheme(activity));
        assertTrue(shown(activity) instanceof SplashFragment);
        // The interstitial is set up and loading; the fetch found no server, the defaults hold.
        assertNotNull(AdfurikunInterstitialAdapter.INSTANCE.interstitial);
        assertEquals("detail", RemoteConfig.getInstance().getString("interstitial_timing"));

        // Recreated, the restored splash is not added a second time.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(activity.getString(R.string.pref_theme_key), activity.getString(R.string.pref_theme_dark_value))
                .commit();
        assertFalse(isLightTheme(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void swipesOpenAndCloseTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeListener listener = new SwipeListener();
        EventBus.getDefault().register(listener);
        // The views below take the finger-down, but a swipe's finger-up is no tap of theirs.
        List<Integer> touches = new ArrayList<>();
        activity.findViewById(android.R.id.content).setOnTouchListener((view, event) -> touches.add(event.getAction()));
        try {
            swipe(activity, 40, 600);
            swipe(activity, 600, 40);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertFalse(touches.contains(MotionEvent.ACTION_UP));
        assertEquals(2, listener.events.size());
        assertTrue(listener.events.get(0) instanceof MainActivity.SwipeDrawerOpenEvent);
        assertTrue(listener.events.get(1) instanceof MainActivity.SwipeDrawerCloseEvent);
    }

    @Test
    public void backGoesThroughThePageHistoryFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArticleFragment article = Helpers.showPage(activity, "http://127.0.0.1/page");
        // A screen opened over the article is left first, whatever the article's page history.
        shadowOf(article.webView).setCanGoBack(true);
        FragmentNavigator.show(activity, new ImageListFragment());
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(article, shown(activity));

        shadowOf(article.webView).setCanGoBack(true);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(article.webView).getGoBackInvocations());
        assertSame(article, shown(activity));

        // No page history left: the normal back.
        shadowOf(article.webView).setCanGoBack(false);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(shown(activity) instanceof ArticleFragment);
    }

    public static final class SwipeListener {
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onOpen(MainActivity.SwipeDrawerOpenEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onClose(MainActivity.SwipeDrawerCloseEvent event) {
            events.add(event);
        }
    }

    private static void swipe(MainActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    private static boolean isLightTheme(MainActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }
}
