/*
 * Opens SettingsActivity the way MainActivity's menu does, drives SettingsFragment's preferences,
 * and checks what each one stores, shows or starts, and which result flags reach the main screen.
 * start() launches MainActivity and waits for the drawer's channels. openFromTheMainMenu() clicks
 * the menu, takes the started intent, stops the main activity and builds SettingsActivity from
 * that same intent. back() delivers the result and resumes the main screen. close() shuts down
 * whichever activities are still open.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Helpers.await;
import static testing.Helpers.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.data.command.LoadSetting;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.util.Date;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.MuteArticle;
import net.pelbera.bulknavi.domain.entity.Setting;
import net.pelbera.bulknavi.presentation.activity.MainActivity;
import net.pelbera.bulknavi.presentation.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Shared with the app, giving the tests its DAO session, its component providers and the
     * package manager they change.
     */
    private final BulkNaviApplication app = Helpers.app();
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private Intent settingsIntent;
    /**
     * Set to null by back(), which tells close() that only the main activity is left.
     */
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void start() {
        Helpers.reset();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // The drawer's channels have arrived before the main screen is left.
        MainFragment screen = Helpers.mainScreen(main);
        await(() -> screen.drawerMenuAdapter.getCount() > 0);
        openFromTheMainMenu();
    }

    /** Opens the settings as the main screen's menu does, once the splash has handed over. */
    private void openFromTheMainMenu() {
        shadowOf(main).clickMenuItem(R.id.menu_main_settings);
        // The intent is taken from both Robolectric's for-result record and its plain start queue.
        // This leaves later getNextStartedActivity calls on main to see only newer starts, such as
        // the restart after a theme change.
        settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(settingsIntent, shadowOf(main).getNextStartedActivity());
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // The main activity is paused and stopped, as it would be while covered by the settings
        // screen.
        mainController.pause().stop();
        controller = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
        activity = controller.get();
    }

    /** Leaves the settings: the main screen gets their result and comes back. */
    private MainFragment back() {
        activity.finish();
        controller.pause().stop().destroy();
        controller = null;
        // Hands the result code and data, as SettingsActivity set them, to the main activity's
        // result handling.
        shadowOf(main).receiveResult(settingsIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Brings the main screen back, where it reacts to the result flags.
        mainController.restart().resume();
        return (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /** The screens leave the event bus, as when the app is closed, and every command result is delivered. */
    @After
    public void close() {
        // If the settings screen is still open, the main activity was already paused and stopped
        // and only needs destroying; after back() it is resumed and needs the full sequence.
        if (controller != null) {
            controller.pause().stop().destroy();
            mainController.destroy();
        } else {
            mainController.pause().stop().destroy();
        }
        Helpers.drain();
    }

    private Preference pref(int keyRes) {
        // SettingsActivity adds the fragment under its class name as the tag.
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getName());
        return fragment.findPreference(activity.getString(keyRes));
    }

    /** Waits for a new dialog to show and returns it. */
    private static Dialog awaitDialog(Dialog previous) {
        // The previous dialog is excluded, so a picker that was just closed is not returned again,
        // and the new dialog must already be showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private boolean resultHas(String extra) {
        Intent data = shadowOf(activity).getResultIntent();
        // True only for RESULT_OK with result data carrying the extra as true.
        return shadowOf(activity).getResultCode() == Activity.RESULT_OK && data != null
                && data.getBooleanExtra(extra, false);
    }

    @Test
    public void themeIsSavedAndReported() {
        ListPreference theme = (ListPreference) pref(R.string.pref_theme_key);
        // What choosing "Dark" in the preference's list does.
        String dark = activity.getString(R.string.pref_theme_dark_value);
        assertTrue(theme.callChangeListener(dark));
        theme.setValue(dark);

        // The theme flag is set in the result as soon as the value changes, before the screen is
        // left.
        assertTrue(resultHas(SettingsFragment.THEME_CHANGED_ACTION));
        // The main screen starts anew in the new theme; the settings screen stays light.
        back();
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The main screen restarts itself with CLEAR_TOP so it is rebuilt in the new theme.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TypedArray a = again.getTheme().obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.isLightTheme});
        assertTrue(a.getBoolean(0, false));
        a.recycle();
    }

    @Test
    public void javaScriptAndThumbnailSwitchesAreReadThroughTheSettingStore() {
        // Each click flips a switch from its stored value. Both then read false from the setting
        // store, so both started out on.
        pref(R.string.pref_js_key).performClick();
        pref(R.string.pref_thumbnail_key).performClick();

        // LoadSetting runs synchronously here, and its result data is the Setting.
        Setting setting = (Setting) ((LoadSetting) app.appComponent.loadSettingProvider.get()).execute(null).data;
        assertFalse(setting.isJavaScriptEnabled);
        assertFalse(setting.isThumbnailShown);
    }

    @Test
    public void homeChannelIsPickedAndShown() {
        String lastBrowsed = activity.getString(R.string.pseudo_channel_last_browsed);
        // The summary loads asynchronously and first shows the last-browsed entry.
        await(() -> lastBrowsed.equals(String.valueOf(pref(R.string.set_home_channel).getSummary())));

        pref(R.string.set_home_channel).performClick();
        Dialog picker = awaitDialog(null);
        // "Last browsed" is offered after the channels.
        assertTrue(Helpers.withText(picker.getWindow().getDecorView(), lastBrowsed) != null);
        // Tapping a channel stores it as home and closes the picker.
        tap(picker, "Technology");

        await(() -> "Technology".equals(String.valueOf(pref(R.string.set_home_channel).getSummary())));
        assertFalse(picker.isShowing());
    }

    /** Ticks or unticks the named sources of a channel in the sources picker and confirms. */
    private void toggleSources(String channel, String... sourceNames) {
        pref(R.string.set_favorite_channels).performClick();
        // The channel picker comes first, and choosing a channel replaces it with that channel's
        // sources dialog.
        Dialog picker = awaitDialog(null);
        tap(picker, channel);
        Dialog sources = awaitDialog(picker);
        assertFalse(picker.isShowing());
        for (String name : sourceNames) {
            // Each tap flips one source's tick.
            tap(sources, name);
        }
        tap(sources, activity.getString(android.R.string.ok));
        // Confirming marks the result for a refresh.
        await(() -> resultHas(SettingsFragment.REFRESH_ACTION));
    }

    @Test
    public void sourcesOfAChannelAreFiltered() {
        // The main screen holds the same channel objects that the picker changes.
        MainFragment screen = (MainFragment) Helpers.shown(main);
        Channel shownNews = null;
        for (int i = 0; i < screen.drawerMenuAdapter.getCount(); i++) {
            // Keeps the last drawer entry named News, the same object the picker changes.
            shownNews = "News".equals(screen.drawerMenuAdapter.getItem(i).name) ? screen.drawerMenuAdapter.getItem(i) : shownNews;
        }
        toggleSources("News", "BBC News - World");
        // The main screen starts refreshing when it gets the refresh flag.
        assertTrue(back().articleListContainer.isRefreshing());
        // A second change in a row reaches the same channel.
        openFromTheMainMenu();
        // The first named source is flipped a second time and ends enabled again, while the second
        // is switched off.
        toggleSources("News", "BBC News - World", "NHK News");
        assertTrue(back().articleListContainer.isRefreshing());
        for (ArticleSource source : shownNews.articleSources) {
            // Only the second source ends disabled, so both changes reached the objects the main
            // screen holds.
            assertEquals(!"NHK News".equals(source.name), source.enable);
        }
    }

    /** Installs the companion app and opens the settings anew, so its entries show. */
    private ComponentName installCompanion() {
        // The companion package comes from a string resource, and its launcher activity is
        // registered under that package's MainActivity.
        String companion = activity.getString(R.string.additional_package_channel_edit);
        ComponentName main = new ComponentName(companion, companion + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Recreating the activity makes the fragment look for the companion again.
        controller.recreate();
        activity = controller.get();
        return main;
    }

    @Test
    public void mutedArticlesAreResetAndTheResultKeepsEveryFlag() {
        installCompanion();
        // A muted-article record that the reset must delete.
        app.daoSession.getMuteArticleDao().insert(new MuteArticle(null, "http://127.0.0.1/a", new Date()));
        // A theme change first: its flag stays next to the refresh flag.
        ((ListPreference) pref(R.string.pref_theme_key)).setValue(activity.getString(R.string.pref_theme_dark_value));

        // The reset runs in the background and reports through a toast.
        pref(R.string.reset_read_articles).performClick();

        await(() -> ShadowToast.showedToast(activity.getString(R.string.read_record_reset_message)));
        assertEquals(0, app.daoSession.getMuteArticleDao().count());
        assertTrue(resultHas(SettingsFragment.REFRESH_ACTION));
        assertTrue(resultHas(SettingsFragment.THEME_CHANGED_ACTION));
        // Both flags: the main screen starts anew in the new theme, which reloads too.
        back();
        // The theme flag makes the main activity start itself again.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companionAppEntriesShowWhenItIsInstalled() {
        // Both entries stay hidden while no companion is installed.
        assertFalse(pref(R.string.additional_package_settings).isVisible());
        assertFalse(pref(R.string.reset_read_articles).isVisible());

        ComponentName main = installCompanion();
        assertTrue(pref(R.string.additional_package_settings).isVisible());
        assertTrue(pref(R.string.reset_read_articles).isVisible());

        pref(R.string.access_channel_edit_url).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's open button starts the companion's launcher activity.
        tap(dialog, activity.getString(R.string.channel_edit_dialog_open));
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void aboutEntriesOpenTheirPages() {
        assertEquals("2.3.0", pref(R.string.library_version).getSummary().toString());

        // Licenses are shown in a dialog rather than a new activity.
        pref(R.string.licenses).performClick();
        Dialog licenses = ShadowDialog.getLatestDialog();
        assertTrue(licenses.isShowing());
        licenses.dismiss();

        // Each entry starts one intent, and getNextStartedActivity takes them off the queue in
        // order.
        pref(R.string.rating).performClick();
        assertEquals("market://details?id=net.pelbera.bulknavi", shadowOf(activity).getNextStartedActivity().getDataString());
        pref(R.string.feedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        pref(R.string.privacy_policy_url).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        File cached = new File(activity.getCacheDir(), "page.html");
        try {
            // A file in the cache directory that clearing the cache must delete.
            assertTrue(cached.createNewFile());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Android starts the image library's provider from its manifest; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Clearing finishes within one main-looper pass, shows the completion toast and starts no
        // activity.
        pref(R.string.clear_cache).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(cached.exists());
        assertEquals(activity.getString(R.string.clear_cache_completed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
