/*
 * Walks the review prompt through its two stages on a live MainActivity. readAnArticle opens a
 * page and presses Back, the moment the prompt can appear, and returns only a dialog that is both
 * new and showing. Between reads the test raises the "launch_count" preference to make the prompt
 * due, then taps through each dialog by its button text and checks the intent started and the
 * stage stored.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Helpers.tap;

import android.app.Dialog;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import net.pelbera.bulknavi.presentation.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import review.ReviewPreferences;

import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        Helpers.reset();
    }

    /** The screen leaves the event bus and every command result is delivered before the test ends. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Helpers.drain();
    }

    /** Reads a page from the main screen and leaves it with Back; returns the dialog shown then, if any. */
    private Dialog readAnArticle() {
        Helpers.showPage(main, "http://127.0.0.1/page.html");
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog after = ShadowDialog.getLatestDialog();
        // Compared by identity: if Back shows nothing, the latest dialog is still the earlier one;
        // a dialog that is no longer showing is not returned either.
        return after != before && after.isShowing() ? after : null;
    }

    @Test
    public void promptWhenDueLikedEndsItWithTheRatingNotLikedMovesToTheFeedbackAndTheNextStage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Helpers.app());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Helpers.mainScreen(main);
        // The prompt counts the launches the Application counted.
        assertEquals(1, ReviewPreferences.INSTANCE.prefs.getInt(ReviewPreferences.KEY_USE_COUNT, 0));

        assertEquals(null, readAnArticle());
        // Three launches make the first stage due; with the count still at 1, the read before gave
        // no dialog.
        prefs.edit().putInt("launch_count", 3).apply();
        Dialog question = readAnArticle();
        tap(question, "Not really");
        tap(ShadowDialog.getLatestDialog(), "Send feedback");
        assertEquals("android.intent.action.SENDTO", shadowOf(main).getNextStartedActivity().getAction());
        // Declining and then sending feedback ends stage 1 and stores level 2.
        assertEquals(2, prefs.getInt(ReviewPreferences.KEY_PROMPT_LEVEL, 1));

        // The second stage waits for six launches.
        assertEquals(null, readAnArticle());
        prefs.edit().putInt("launch_count", 6).apply();
        tap(readAnArticle(), "Yes");
        tap(ShadowDialog.getLatestDialog(), "Rate");
        assertEquals("market://details?id=net.pelbera.bulknavi", shadowOf(main).getNextStartedActivity().getDataString());
        // Rating marks the prompt dismissed for good: the read after it shows nothing, and the
        // first stage's dialog is no longer showing.
        assertTrue(prefs.getBoolean(ReviewPreferences.KEY_DISMISSED, false));
        assertEquals(null, readAnArticle());
        assertFalse(question.isShowing());
    }
}
