/*
 * Launches MainActivity under Robolectric, with ChannelCache holding two channels that point at a
 * local FeedServer. It waits for the resumed MainFragment and then drives the drawer, article
 * list, long-press menus, snackbars, speed dial and ads through the fragment's fields. launch,
 * awaitArticles, drawerShown, tap, longPress and clickSnackbarAction each wrap a UI step together
 * with the looper work it needs. The field screen must be fetched again whenever the fragment is
 * recreated. Shared preferences and stored records persist across a second launch within one test,
 * and the last-browsed test depends on that.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Helpers.await;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.nativead.ADGData;
import com.socdm.d.adgeneration.nativead.ADGImage;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGTitle;

import java.lang.reflect.Proxy;
import java.util.List;

import app.channels.ChannelCache;
import app.data.command.FeedServer;
import app.data.store.ChannelStore;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.AdGenerationAdArticle;
import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoriteArticle;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.entity.LinkChannel;
import net.pelbera.bulknavi.presentation.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import testing.Helpers;

/** The main screen as a user drives it: launcher, splash, then the channel screen over local feeds. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * feeds.asked records the requested paths, which the tests use to see what was fetched.
     * tearDown shuts its server down.
     */
    private FeedServer feeds;
    /**
     * The channel FeedServer builds, shown as "Test".
     */
    private Channel test;
    private Channel other;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainFragment screen;

    @Before
    public void setUp() throws Exception {
        Helpers.reset();
        feeds = new FeedServer();
        test = feeds.channel();
        // A second channel with one source on b.rdf, expected to list B1 and B2.
        other = new Channel("Other", "other-channel", "#111111",
                List.of(new ArticleSource("Feed B", "source-b2", feeds.url("/b.rdf"), true)));
        // Set before launch. The drawer then holds favourites at 0, Test at 1 and Other at 2,
        // which is what the index taps rely on.
        ChannelCache.instance.setChannels(List.of(test, other));
        // The app's default preferences. launch() writes the home channel key here.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Android creates the image loader's provider at process start (merged library manifest).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null when a test fails before launch().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Helpers.drain();
        feeds.server.shutdown();
    }

    /** Starts the app with the given home channel (null: none) and waits for the main screen. */
    private void launch(String homeUuid) throws InterruptedException {
        if (homeUuid != null) {
            // commit() writes synchronously, so the activity reads the home channel on its first
            // start.
            prefs.edit().putString(ChannelStore.homeChannelPrefKey, homeUuid).commit();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Assigning screen inside the condition keeps the MainFragment that satisfied it. The
        // drawer count means its channels have loaded.
        await(() -> (screen = mainFragment()) != null && screen.drawerMenuAdapter.getCount() > 0);
    }

    private MainFragment mainFragment() {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // Only a resumed instance counts, so a MainFragment still listed but not in front is
            // skipped.
            if (f instanceof MainFragment && f.isResumed()) {
                return (MainFragment) f;
            }
        }
        return null;
    }

    private void awaitArticles() throws InterruptedException {
        // Waits for the refresh to end and at least one row to be present.
        await(() -> !screen.articleListContainer.isRefreshing() && screen.articleAdapter.getCount() > 0);
    }

    /** Drawer moves settle in computeScroll, which runs on drawing; Robolectric does not draw. */
    private boolean drawerShown() {
        // 40 rounds of computeScroll with 20 ms of looper time each give the drawer 800 ms to
        // settle before its state is read.
        for (int i = 0; i < 40; i++) {
            screen.drawerContainer.computeScroll();
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return screen.drawerContainer.isDrawerOpen(Gravity.START);
    }

    private List<String> titles() {
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < screen.articleAdapter.getCount(); i++) {
            // The native ad row adds a null title, and titles() keeps it.
            titles.add(screen.articleAdapter.getItem(i).title);
        }
        return titles;
    }

    private int position(String title) {
        // Returns -1 when the title is absent, which is how the tests check that a row was
        // removed.
        return titles().indexOf(title);
    }

    private void tap(ListView list, int position) {
        // A real row view is built for the click, then the looper runs the work the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The article's long-press menu as the screen builds it. */
    private RoboMenu longPress(int position) {
        // RoboMenu implements Menu, not ContextMenu, so a proxy forwards each call to the RoboMenu
        // method with the same name and parameters. setHeaderTitle has no RoboMenu counterpart, so
        // it just returns the proxy. Any other ContextMenu-only method would fail to resolve.
        RoboMenu menu = new RoboMenu(screen.requireContext());
        ContextMenu contextMenu = (ContextMenu) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ContextMenu.class}, (proxy, method, args) -> method.getName().equals("setHeaderTitle")
                        ? proxy : RoboMenu.class.getMethod(method.getName(), method.getParameterTypes()).invoke(menu, args));
        // Both position and id are set to the row position.
        screen.onCreateContextMenu(contextMenu, screen.articleListView,
                new AdapterView.AdapterContextMenuInfo(screen.articleListView, position, position));
        return menu;
    }

    private static void click(MenuItem item) {
        ((org.robolectric.fakes.RoboMenuItem) item).click();
    }

    private void clickSnackbarAction() throws InterruptedException {
        // Idles first so a bar shown by the last action is attached.
        ShadowLooper.idleMainLooper();
        // The newest bar is the last one added.
        ViewGroup root = controller.get().findViewById(android.R.id.content);
        SnackbarContentLayout bar = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            // Only bars whose action is visible are kept, so a finished or actionless bar is
            // skipped.
            SnackbarContentLayout found = (SnackbarContentLayout) Helpers.find(root.getChildAt(i), SnackbarContentLayout.class::isInstance);
            bar = found != null && found.getActionView().getVisibility() == View.VISIBLE ? found : bar;
        }
        assertNotNull(bar);
        bar.getActionView().performClick();
        // 20 rounds of 100 ms give the bar two seconds of looper time to animate away and run its
        // callbacks.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void drawerListsFavoritesChannelsAndLinksAndOpensByToggleAndSwipe() throws Exception {
        launch(test.uuid);
        // Drawer order: favourites first, then the channels, with the links entry last.
        assertTrue(screen.drawerMenuAdapter.getItem(0) instanceof FavoritesChannel);
        assertEquals("Test", screen.drawerMenuAdapter.getItem(1).name);
        assertTrue(screen.drawerMenuAdapter.getItem(screen.drawerMenuAdapter.getCount() - 1) instanceof LinkChannel);

        MenuItem home = new org.robolectric.fakes.RoboMenuItem(android.R.id.home);
        // The home item toggles the drawer, and true means the screen handled it.
        assertTrue(screen.onOptionsItemSelected(home));
        assertTrue(drawerShown());
        // These are the events MainActivity posts for edge swipes; they reach the screen through
        // the default EventBus.
        EventBus.getDefault().post(new MainActivity.SwipeDrawerCloseEvent());
        assertFalse(drawerShown());
        EventBus.getDefault().post(new MainActivity.SwipeDrawerOpenEvent());
        assertTrue(drawerShown());
        // The footer space below the entries picks nothing.
        tap(screen.drawerMenuListView, screen.drawerMenuListView.getCount() - 1);
        // The drawer stays open after tapping the footer.
        assertTrue(drawerShown());
    }

    @Test
    public void startsWithHomeChannelOrLastBrowsedOrOpensDrawer() throws Exception {
        launch(null);
        // With no home channel and nothing browsed yet, the drawer opens and the list stays empty.
        await(this::drawerShown);
        assertEquals(0, screen.articleAdapter.getCount());
        // Choosing a channel records it; "last browsed" as home then starts with it.
        tap(screen.drawerMenuListView, 2);
        awaitArticles();
        // Closing the activity and draining lets the recorded choice be stored before the second
        // launch reads it.
        controller.pause().stop().destroy();
        Helpers.drain();
        launch(null);
        awaitArticles();
        assertEquals("Other", screen.currentChannel.name);
    }

    @Test
    public void listShowsTitleSourceDateThumbnailAndEmptyFavorites() throws Exception {
        launch(test.uuid);
        awaitArticles();
        // The switched-off source is not fetched.
        // Newest first, the (empty) native ad row at 3.
        assertEquals(java.util.Arrays.asList("A2", "B1", "A1", null, "B2"), titles());
        assertFalse(feeds.asked.contains("/c.rss"));
        View row = screen.articleAdapter.getView(position("A1"), null, screen.articleListView);
        assertEquals("A1", ((TextView) row.findViewById(R.id.list_item_title)).getText().toString());
        assertEquals("Feed A", ((TextView) row.findViewById(R.id.list_item_source)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_eye_catch).getVisibility());
        assertTrue(((TextView) row.findViewById(R.id.list_item_publish_date)).getText().toString().startsWith("2024/01/01"));

        // Pull to refresh loads again.
        int asked = feeds.asked.size();
        screen.onRefresh();
        awaitArticles();
        assertTrue(feeds.asked.size() > asked);

        // Thumbnails off: no image; favourites empty: their own text.
        prefs.edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_thumbnail_key), false).commit();
        // Pausing and resuming makes the screen read the preference again; the adapter flag then
        // turns off asynchronously.
        controller.pause().resume();
        await(() -> !screen.articleAdapter.showEyeCatch);
        row = screen.articleAdapter.getView(position("A1"), null, screen.articleListView);
        assertEquals(View.GONE, row.findViewById(R.id.list_item_eye_catch).getVisibility());
        // Index 0 is the favourites entry, empty at this point.
        tap(screen.drawerMenuListView, 0);
        // emptySubLabel is null until the empty view exists, hence the null check.
        await(() -> screen.emptySubLabel != null && screen.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.msg_info_article_list_empty_sub_for_favorite), screen.emptySubLabel.getText().toString());
    }

    @Test
    public void selectingChannelRecordsItAndFavoritesShowSaved() throws Exception {
        launch(test.uuid);
        awaitArticles();
        tap(screen.drawerMenuListView, 2);
        // Choosing Other replaces the list with its own two articles and closes the drawer.
        await(() -> "Other".equals(screen.currentChannel.name) && titles().equals(List.of("B1", "B2")));
        assertFalse(drawerShown());

        // On an article's menu, item 1 saves it as a favourite, 2 mutes it and 3 opens its images.
        // The save shows a snackbar, which the next wait looks for.
        click(longPress(position("B1")).findItem(1));
        await(() -> Helpers.find(controller.get().findViewById(android.R.id.content), SnackbarContentLayout.class::isInstance) != null);
        tap(screen.drawerMenuListView, 0);
        await(() -> screen.currentChannel instanceof FavoritesChannel && titles().equals(List.of("B1")));
        // Favourites are listed as FavoriteArticle entries, not as plain articles.
        assertTrue(screen.articleAdapter.getItem(0) instanceof FavoriteArticle);
    }

    @Test
    public void tappingArticleMarksItReadAndOpensArticleScreen() throws Exception {
        launch(test.uuid);
        awaitArticles();
        tap(screen.articleListView, position("A2"));
        ShadowLooper.idleMainLooper();
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(shown instanceof ArticleFragment);
        // The tapped Article is passed serialized under BUNDLE_ARTICLE.
        assertEquals("A2", ((Article) shown.getArguments().getSerializable(ArticleFragment.BUNDLE_ARTICLE)).title);

        controller.get().getSupportFragmentManager().popBackStackImmediate();
        await(() -> mainFragment() != null);
        // After popping the back stack the resumed MainFragment is fetched again instead of
        // keeping the old reference.
        screen = mainFragment();
        // Marked before the reload.
        Helpers.drain();
        screen.onRefresh();
        // The reload must show A2 as read, proving the mark was stored.
        await(() -> !screen.articleListContainer.isRefreshing() && screen.articleAdapter.getCount() > 0
                && screen.articleAdapter.getItem(position("A2")).isMarkedAsRead);
    }

    @Test
    public void longPressMutesWithUndoOpensImagesAndRemovesFavoriteWithUndo() throws Exception {
        launch(test.uuid);
        awaitArticles();
        // The ad row at 3 is no article: nothing to save, mute or show images of.
        assertEquals(0, longPress(3).size());
        // Mute with undo: the article stays; mute without undo: it goes.
        click(longPress(position("A1")).findItem(2));
        // Undoing the mute keeps A1 in the list.
        clickSnackbarAction();
        click(longPress(position("B2")).findItem(2));
        // B2 is muted without undo, so it disappears while A1 remains.
        await(() -> position("B2") < 0 && position("A1") >= 0 && !screen.articleListContainer.isRefreshing());

        // Item 3 opens ImageListFragment for the article.
        click(longPress(position("B1")).findItem(3));
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof ImageListFragment);
        controller.get().getSupportFragmentManager().popBackStackImmediate();
        // Coming back from the image screen resumes MainFragment, so screen is refreshed.
        await(() -> (screen = mainFragment()) != null);

        // Item 1 saves A2 as a favourite.
        click(longPress(position("A2")).findItem(1));
        // Saved before the favourites load (a command just handed to the pool is not yet active).
        Helpers.drain();
        tap(screen.drawerMenuListView, 0);
        await(() -> titles().equals(List.of("A2")));
        RoboMenu menu = longPress(0);
        // A favourite's menu has only one item: removal, under id 1.
        assertEquals(1, menu.size());
        click(menu.findItem(1));
        // The row leaves the adapter at once, before the snackbar is decided.
        assertEquals(0, screen.articleAdapter.getCount());
        // Undo restores A2 in the favourites list.
        clickSnackbarAction();
        await(() -> titles().equals(List.of("A2")));
        click(longPress(0).findItem(1));
        // 40 rounds of 200 ms give the undo bar eight seconds to time out without being clicked.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // The removal, started when the bar went, ends before the reload.
        Helpers.drain();
        screen.onRefresh();
        await(() -> !screen.articleListContainer.isRefreshing() && screen.emptyView != null
                && screen.emptyView.getVisibility() == View.VISIBLE);

        // A channel whose articles are all muted shows the empty state.
        tap(screen.drawerMenuListView, 1);
        awaitArticles();
        // B2 was muted earlier, so muting B1 leaves Other, whose only articles are B1 and B2, with
        // nothing to show.
        click(longPress(position("B1")).findItem(2));
        await(() -> position("B1") < 0 && !screen.articleListContainer.isRefreshing());
        tap(screen.drawerMenuListView, 2);
        await(() -> "Other".equals(screen.currentChannel.name) && !screen.articleListContainer.isRefreshing()
                && screen.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void speedDialOffersRecentChannelsAndItsOverlaySwallowsTouches() throws Exception {
        // The speed dial is switched on through its preference before the screen starts.
        prefs.edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_speed_dial_key), true).commit();
        launch(test.uuid);
        awaitArticles();
        tap(screen.drawerMenuListView, 2);
        // After browsing Test and then Other, exactly one action is offered.
        await(() -> screen.speedDialView.getVisibility() == View.VISIBLE && screen.speedDialView.getActionItems().size() == 1);

        // open(false) skips the animation; the overlay then shows and consumes the touch, as
        // dispatchTouchEvent returning true shows.
        screen.speedDialView.open(false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.speedDialOverlay.getVisibility());
        assertTrue(screen.speedDialOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        tap(screen.drawerMenuListView, 1);
        await(() -> "Test".equals(screen.currentChannel.name) && !screen.articleListContainer.isRefreshing());
        // Back on Test, the action labelled Other is found among the speed dial's children and its
        // button clicked.
        for (int i = 0; i < screen.speedDialView.getChildCount(); i++) {
            View child = screen.speedDialView.getChildAt(i);
            if (child instanceof FabWithLabelView
                    && "Other".equals(((FabWithLabelView) child).getSpeedDialActionItem().getLabel(screen.requireContext()))) {
                ((FabWithLabelView) child).getFab().performClick();
            }
        }
        await(() -> "Other".equals(screen.currentChannel.name));
    }

    @Test
    public void nativeAdRowAtThreeAndBannerUnderList() throws Exception {
        launch(test.uuid);
        awaitArticles();
        // ADG.adForTest supplies the next native ad, and the refresh places it at row 3, making 4
        // articles plus 1 ad.
        ADG.adForTest = new ADGNativeAd(new ADGTitle("Ad title"), new ADGData("Ad text"), null, new ADGData("Sponsor"));
        screen.onRefresh();
        await(() -> screen.articleAdapter.getCount() == 5 && "Ad title".equals(screen.articleAdapter.getItem(3).title));
        String label = screen.getString(R.string.ad_info);
        AdGenerationAdArticle ad = (AdGenerationAdArticle) screen.articleAdapter.getItem(3);
        // With a sponsor, the sponsor becomes the source and the ad_info label becomes adInfo.
        assertEquals(List.of("Sponsor", label), List.of(ad.source, ad.adInfo));
        View row = screen.articleAdapter.getView(3, null, screen.articleListView);
        // The first child of the ad row is visible once an ad is present.
        assertEquals(View.VISIBLE, ((ViewGroup) row).getChildAt(0).getVisibility());
        assertEquals("Ad text", ((TextView) row.findViewById(R.id.list_item_description)).getText().toString());
        // Without a sponsor the ad label stands as the source.
        ADG.adForTest = new ADGNativeAd(new ADGTitle("Ad 2"), null, new ADGImage("http://127.0.0.1/ad.png"), null);
        screen.onRefresh();
        await(() -> screen.articleAdapter.getCount() == 5 && "Ad 2".equals(screen.articleAdapter.getItem(3).title));
        ad = (AdGenerationAdArticle) screen.articleAdapter.getItem(3);
        // Without a sponsor adInfo is the empty string, and the ad's image URL becomes
        // eyeCatchUrl.
        assertEquals(List.of(label, "", "http://127.0.0.1/ad.png"), List.of(ad.source, ad.adInfo, ad.eyeCatchUrl));
        assertNotNull(screen.bannerAdContainer.bannerAd);
        // The banner below the list is created and attached to its container.
        assertTrue(screen.bannerAdContainer.getChildCount() > 0);
    }
}
