package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.ui.ArticleFragment;
import app.ui.MainFragment;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import navigation.FragmentNavigator;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import review.ReviewPreferences;

import usecase.ActionRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Opens an article from the main screen and leaves it with Back; returns the dialog shown then, if any. */
    private Dialog readAnArticle() {
        ArticleFragment article = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString(ArticleFragment.BUNDLE_URL, "http://127.0.0.1/page.html");
        article.setArguments(args);
        FragmentNavigator.show(main, article);
        ShadowLooper.idleMainLooper();
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog after = ShadowDialog.getLatestDialog();
        return after != before && after.isShowing() ? after : null;
    }

    private static void tap(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view with text " + text);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void promptWhenDueLikedEndsItWithTheRatingNotLikedMovesToTheFeedbackAndTheNextStage() throws Exception {
        // The default EventBus outlives a test; see SettingsFragmentTest.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The prompt counts the launches the Application counted.
        assertEquals(1, ReviewPreferences.INSTANCE.prefs.getInt(ReviewPreferences.KEY_USE_COUNT, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        for (int i = 0; i < 150 && !(main.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof MainFragment); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals(null, readAnArticle());
        prefs.edit().putInt("launch_count", 3).apply();
        Dialog question = readAnArticle();
        tap(question, "Not really");
        tap(ShadowDialog.getLatestDialog(), "Send feedback");
        assertEquals("android.intent.action.SENDTO", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(2, prefs.getInt(ReviewPreferences.KEY_PROMPT_LEVEL, 1));

        // The second stage waits for six launches.
        assertEquals(null, readAnArticle());
        prefs.edit().putInt("launch_count", 6).apply();
        tap(readAnArticle(), "Yes");
        tap(ShadowDialog.getLatestDialog(), "Rate");
        assertEquals("market://details?id=net.pelbera.bulknavi", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean(ReviewPreferences.KEY_DISMISSED, false));
        assertEquals(null, readAnArticle());
        assertFalse(question.isShowing());

        // The screen leaves the event bus and every command result is delivered before the test
        // ends; see SettingsFragmentTest.
        controller.pause().stop().destroy();
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ActionRunner.executor;
        for (int i = 0; i < 250 && executor.getCompletedTaskCount() != executor.getTaskCount(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }
}
