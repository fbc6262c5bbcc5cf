/*
 * Drives MainActivity under Robolectric with a local server that serves a one-item feed, the page
 * it links to and an image on that page. setUp puts a one-source channel into ChannelCache and
 * saves its uuid as the home channel before the activity is built, so the main screen loads that
 * feed. openArticle taps the single article and waits until the web view reports the page URL; the
 * tests then exercise the menu, the web view clients, the permission flow and leaving the screen.
 * tearDown destroys the activity and drains running commands before stopping the server.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Helpers.await;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.banner.AdgBannerAd;
import app.channels.ChannelCache;
import app.data.store.ChannelStore;
import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;

import com.socdm.d.adgeneration.ADG;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInter;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.presentation.activity.MainActivity;
import net.pelbera.bulknavi.presentation.view.ArticleWebView;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import testing.Helpers;

import usecase.SaveSettingResult;

/** The article screen as the main screen's tap opens it; feed, page and image from a local server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {
    /**
     * The preference the JavaScript setting is stored under; tests write it directly and read it
     * after the menu toggles it.
     */
    private static final String JS_KEY = "pref_js";

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned only after the server starts; the dispatcher reads it when each request arrives, so
     * the feed and page links include the real port.
     */
    private String base;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Helpers.reset();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/feed.rss":
                        return new MockResponse().setBody("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>F</title>"
                                + "<item><title>Page</title><link>" + base + "/page.html</link>"
                                + "<pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate></item></channel></rss>");
                    case "/page.html":
                        return new MockResponse().setBody("<html><body><img src=\"" + base + "/img.png\"></body></html>");
                    case "/img.png":
                        return new MockResponse().setHeader("Content-Type", "image/png").setBody("png");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
        // The channel's uuid matches the home-channel preference saved below, so startup selects
        // it.
        ChannelCache.instance.setChannels(List.of(new Channel("Test", "test-channel", "#000000",
                List.of(new ArticleSource("Feed", "feed", base + "/feed.rss", true)))));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ChannelStore.homeChannelPrefKey, "test-channel").apply();
        AdfurikunInter.fillForTest = true;
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        // Commands still running would outlive this test's server.
        Helpers.drain();
        // The server is stopped only after the drain, so late commands still reach it.
        server.shutdown();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /** Taps the article in the main screen's list and waits until its page is loaded. */
    private ArticleFragment openArticle() {
        MainFragment main = Helpers.mainScreen(activity);
        // Waits until the feed has been fetched and its article appears in the list.
        await(() -> main.articleAdapter.getCount() > 0);
        main.articleListView.performItemClick(null, 0, 0);
        // Waits for both the fragment switch and the page URL, so callers get a fragment whose web
        // view has already started on the page.
        await(() -> shown() instanceof ArticleFragment
                && (base + "/page.html").equals(((ArticleFragment) shown()).webView.getUrl()));
        return (ArticleFragment) shown();
    }

    private void menu(int id) {
        // Dispatches the item as a menu selection; idling the main looper then runs any work it
        // posted.
        shadowOf(activity).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tapShowsThePageUnderTheStoredJavaScriptSetting() {
        // The value is written before the article opens, so the fragment must pick it up from
        // storage.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(JS_KEY, false).apply();
        ArticleFragment fragment = openArticle();
        assertEquals("Page", ((Article) fragment.getArguments().getSerializable(ArticleFragment.BUNDLE_ARTICLE)).title);
        assertFalse(fragment.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void linkUrlIsShownAndNoUrlLeavesTheScreen() {
        Helpers.mainScreen(activity);
        // Opens a page by URL alone, without an article from the list.
        ArticleFragment link = Helpers.showPage(activity, base + "/page.html");
        await(() -> link.webView != null && (base + "/page.html").equals(link.webView.getUrl()));

        // An ArticleFragment with no arguments has no URL: it shows the failure toast and leaves
        // the link screen in place.
        navigation.FragmentNavigator.show(activity, new ArticleFragment());
        await(() -> app.getString(R.string.alert_failed_to_get_article).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() == link);
    }

    @Test
    public void menuTogglesJavaScript() {
        ArticleFragment fragment = openArticle();
        assertTrue(fragment.webView.getSettings().getJavaScriptEnabled());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The overflow menu is prepared as it opens.
        activity.openOptionsMenu();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.findItem(R.id.disable_javascript).isVisible());
        assertFalse(menu.findItem(R.id.enable_javascript).isVisible());
        activity.closeOptionsMenu();
        ShadowWebView web = shadowOf((WebView) fragment.webView);
        // Reloads are counted from a baseline taken after opening, so any earlier calls do not
        // matter.
        int reloads = web.getReloadInvocations();
        menu(R.id.disable_javascript);
        await(() -> !fragment.webView.getSettings().getJavaScriptEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(JS_KEY, true));
        // Turning JavaScript off saves the preference, applies it to the web view and reloads
        // exactly once.
        assertEquals(reloads + 1, web.getReloadInvocations());
        activity.openOptionsMenu();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.findItem(R.id.enable_javascript).isVisible());
        assertFalse(menu.findItem(R.id.disable_javascript).isVisible());

        // The saved value arriving before the settings result (S21).
        fragment.setting = null;
        EventBus.getDefault().post(new SaveSettingResult(true));
        // The result alone fills in the missing setting and applies its JavaScript flag to the web
        // view.
        assertTrue(fragment.setting.isJavaScriptEnabled);
        assertTrue(fragment.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void reloadFromMenuPullAndButton() throws Exception {
        ArticleFragment fragment = openArticle();
        ShadowWebView web = shadowOf((WebView) fragment.webView);
        int reloads = web.getReloadInvocations();
        menu(R.id.reload);
        // The pull-to-refresh listener is private in SwipeRefreshLayout, so reflection is used to
        // fire it as a pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.swipeRefresh)).onRefresh();
        // The button is hidden at the top of the page, so it is shown before it is clicked.
        fragment.fab.show();
        fragment.fab.performClick();
        // The menu, the pull and the button each reload once, and a reload starts the indicator
        // and hides the button.
        assertEquals(reloads + 3, web.getReloadInvocations());
        assertTrue(fragment.swipeRefresh.isRefreshing());
        assertFalse(fragment.fab.isOrWillBeShown());
        // The page has finished: the indicator stops.
        web.getWebViewClient().onPageFinished(fragment.webView, base + "/page.html");
        assertFalse(fragment.swipeRefresh.isRefreshing());
    }

    @Test
    public void openInBrowser() {
        openArticle();
        menu(R.id.app_bar_open_in_browser);
        // Opening in a browser sends ACTION_VIEW with the page URL as its data.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(base + "/page.html", intent.getDataString());
    }

    @Test
    public void imageGridOfThisPage() {
        openArticle();
        menu(R.id.images);
        await(() -> shown() instanceof ImageListFragment);
        // The image grid receives the current page URL and the article title.
        assertEquals(base + "/page.html", shown().getArguments().getString(ImageListFragment.BUNDLE_URL));
        assertEquals("Page", shown().getArguments().getString(ImageListFragment.BUNDLE_TITLE));
    }

    @Test
    public void longPressOnImageAsksPermissionThenSaves() {
        ArticleFragment fragment = openArticle();
        // Makes the web view report the long-pressed point as an image at the server's img.png.
        shadowOf((WebView) fragment.webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, base + "/img.png"));
        // A long press on the page opens the view's context menu (the web engine's part is absent here).
        assertTrue(fragment.webView.showContextMenu());
        ShadowLooper.idleMainLooper();
        // the context menu's only item
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.save_image), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu.getListView()).performItemClick(0);
        ShadowLooper.idleMainLooper();

        // Saving first asks for storage permission and holds the URL until the answer arrives.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", request.requestedPermissions[0]);
        assertEquals(base + "/img.png", fragment.pendingImageUrl);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The permission answer is delivered to the activity by hand, which then resumes the
        // pending save.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        await(() -> app.getString(R.string.alert_completed_saving_file).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment.pendingImageUrl);
        // The saved file takes its name from the URL's last path segment.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "img.png").exists());
    }

    @Test
    public void progressBarButtonOnScrollAndBanner() {
        ArticleFragment fragment = openArticle();
        ArticleWebView webView = fragment.webView;
        ShadowWebView web = shadowOf((WebView) webView);
        // A progress value below 100 shows the bar, and a finished page hides it.
        web.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        web.getWebViewClient().onPageFinished(webView, base + "/page.html");
        assertEquals(View.GONE, fragment.progressBar.getVisibility());

        assertFalse(fragment.fab.isOrWillBeShown());
        // Scrolling down shows the reload button.
        webView.scrollTo(0, 300);
        assertTrue(fragment.fab.isOrWillBeShown());

        // The banner runs while the screen is shown and goes with it.
        ADG banner = ((AdgBannerAd) fragment.adContainer.bannerAd).adView;
        // The banner is the container's first child and is started while the article is shown.
        assertSame(banner, fragment.adContainer.getChildAt(0));
        assertTrue(banner.started);
        activity.onBackPressed();
        await(() -> shown() instanceof MainFragment);
        // Leaving the screen stops the banner and empties its container.
        assertFalse(banner.started);
        assertEquals(0, fragment.adContainer.getChildCount());
    }

    @Test
    public void leavingShowsTheReviewPromptWhenDueElseTheInterstitial() {
        // A launch count of 3 brings up the review prompt on leaving, and the interstitial stays
        // prepared because it is not shown.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("launch_count", 3).apply();
        openArticle();
        activity.onBackPressed();
        await(() -> shown() instanceof MainFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(AdfurikunInterstitialAdapter.INSTANCE.interstitial.isPrepared());

        // A launch count of 1 brings no prompt, so the interstitial is shown and is no longer
        // prepared.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("launch_count", 1).apply();
        openArticle();
        // The toolbar's up button leaves the screen the same way as back.
        menu(android.R.id.home);
        await(() -> shown() instanceof MainFragment
                && !AdfurikunInterstitialAdapter.INSTANCE.interstitial.isPrepared());

        // One "detail" interstitial a process: a ready ad is not shown on the next exit.
        AdfurikunInter.fillForTest = true;
        AdfurikunInterstitialAdapter.INSTANCE.interstitial.load();
        openArticle();
        menu(android.R.id.home);
        await(() -> shown() instanceof MainFragment);
        // Idling for a second gives any delayed show time to run; the ad stays prepared because
        // this process has already shown one.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(AdfurikunInterstitialAdapter.INSTANCE.interstitial.isPrepared());
    }
}
