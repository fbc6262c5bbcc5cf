/*
 * Runs MainActivity through its real lifecycle under Robolectric in three tests. The first covers
 * a fresh start: the splash screen, the theme taken from the preferences, and a recreate. The
 * second swipes over a loaded article list and checks that the drawer's open and close events
 * reach the bus and that the row sees no tap. The third checks that back presses go through the
 * article web view's history. Each test starts from Helpers.reset(), which clears static
 * singletons, and ends in Helpers.drain(), so no command still running or message still queued
 * reaches the next test. The screen shown is always read from R.id.root_container.
 */
package net.pelbera.bulknavi.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

import app.channels.ChannelCache;
import app.data.command.FeedServer;
import app.data.store.ChannelStore;
import app.ui.ArticleFragment;
import app.ui.ImageListFragment;
import app.ui.MainFragment;
import app.ui.SplashFragment;
import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;
import com.squareup.picasso.PicassoProvider;
import navigation.FragmentNavigator;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Channel;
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
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible, so the first screen is already in place when the assertions run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // No theme preference has been saved yet, so the light variant is expected.
        assertTrue(isLightTheme(activity));
        assertTrue(shown(activity) instanceof SplashFragment);
        // The interstitial is set up and loading; the fetch found no server, the defaults hold.
        assertNotNull(AdfurikunInterstitialAdapter.INSTANCE.interstitial);
        assertEquals("detail", RemoteConfig.getInstance().getString("interstitial_timing"));

        // Recreated, the restored splash is not added a second time.
        controller.recreate();
        // The fragment manager restores the splash from the saved state; if onCreate added it
        // again unconditionally, the count would be 2.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        // commit() writes synchronously, so the activity built two lines down reads the dark value
        // when it is created; only that new activity is checked.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(activity.getString(R.string.pref_theme_key), activity.getString(R.string.pref_theme_dark_value))
                .commit();
        assertFalse(isLightTheme(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void swipesOpenAndCloseTheDrawer() throws Exception {
        // feeds supplies the channel, and its server is shut down in the finally block, even when
        // an assertion fails.
        FeedServer feeds = new FeedServer();
        Channel channel = feeds.channel();
        // The channel is put in the cache and its uuid is saved under the home-channel key, so the
        // main screen opens on this channel's articles.
        ChannelCache.instance.setChannels(List.of(channel));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ChannelStore.homeChannelPrefKey, channel.uuid).commit();
        // Picasso gets its context from this provider; without it, loading the row images would
        // fail.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment screen = Helpers.mainScreen(activity);
        // More than one child is needed because the swipe below goes over the child at index 1,
        // and rows only exist once the refresh has finished.
        Helpers.await(() -> !screen.articleListContainer.isRefreshing() && screen.articleListView.getChildCount() > 1);
        SwipeListener listener = new SwipeListener();
        // The listener is registered before any swipe, so it sees both events in order.
        EventBus.getDefault().register(listener);
        View row = screen.articleListView.getChildAt(1);
        int[] at = new int[2];
        // at[1] is the row's top edge in window coordinates; adding half the row's height puts the
        // swipe on the row's vertical centre.
        row.getLocationInWindow(at);
        try {
            // A swipe over a row is no tap or long press of it: the row gets a cancel.
            swipe(activity, 40, 280, at[1] + row.getHeight() / 2f);
            // Past the tap time the row would show pressed, past the long-press time its menu.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertFalse(row.isPressed());
            // Two more seconds take the clock well past the long-press timeout; a null latest
            // popup window means no menu was ever shown.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            // The reverse swipe, from x 280 back to x 40 at the same height, is the one that must
            // close the drawer.
            swipe(activity, 280, 40, at[1] + row.getHeight() / 2f);
        } finally {
            EventBus.getDefault().unregister(listener);
            feeds.server.shutdown();
        }
        // The swipes never changed the screen: the main fragment shown before is still the one in
        // the container.
        assertSame(screen, shown(activity));
        // Exactly two events arrive, open then close, so the swipe over the row posted nothing
        // extra.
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
        // The image list is pushed on top of the article while the web view still reports history,
        // so the next back must pop the image list and not call goBack.
        FragmentNavigator.show(activity, new ImageListFragment());
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(article, shown(activity));

        // The article is on top again; with history available, the back press must call goBack and
        // leave the article shown.
        shadowOf(article.webView).setCanGoBack(true);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The count of 1 also proves that the earlier back press over the image list never reached
        // the web view.
        assertEquals(1, shadowOf(article.webView).getGoBackInvocations());
        assertSame(article, shown(activity));

        // No page history left: the normal back.
        shadowOf(article.webView).setCanGoBack(false);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // With canGoBack false, onBackPressed falls through to the fragment back stack and the
        // article screen goes.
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

    /**
     * Sends one gesture: DOWN at fromX, MOVE at the midpoint 20 ms later, and UP at toX after 40
     * ms, all with the same downTime; for 40 to 280 the MOVE is at x 160.
     */
    private static void swipe(MainActivity activity, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // The events go through the activity's dispatchTouchEvent, so the activity sees them
        // before any view does, as a real touch would.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    private static boolean isLightTheme(MainActivity activity) {
        TypedValue value = new TypedValue();
        // isLightTheme is a boolean attribute; resolved with resolveRefs true, its data is nonzero
        // when the theme is light.
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }
}
