package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import dialogcallback.DialogCallback;

import net.pelbera.bulknavi.presentation.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import review.ReviewPreferences;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    private static void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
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
    public void likedLeadsToRatingAndEndsThePromptNotLikedToFeedbackAndTheNextStage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The prompt counts the launches the Application counted.
        assertEquals(1, ReviewPreferences.INSTANCE.prefs.getInt(ReviewPreferences.KEY_USE_COUNT, 0));
        prefs.edit().putInt("launch_count", 3).apply();
        assertEquals(3, ReviewPreferences.INSTANCE.prefs.getInt(ReviewPreferences.KEY_USE_COUNT, 0));
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        new DialogFactory(activity, new DialogCallback(12)).dialog.show();
        tap("Not really");
        tap("Send feedback");
        assertEquals("android.intent.action.SENDTO", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, prefs.getInt(ReviewPreferences.KEY_PROMPT_LEVEL, 1));
        assertFalse(prefs.getBoolean(ReviewPreferences.KEY_DISMISSED, false));

        new DialogFactory(activity, new DialogCallback(12)).dialog.show();
        tap("Yes");
        tap("Later");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(prefs.getBoolean(ReviewPreferences.KEY_DISMISSED, false));
        new DialogFactory(activity, new DialogCallback(12)).dialog.show();
        tap("Yes");
        tap("Rate");
        assertEquals("market://details?id=net.pelbera.bulknavi", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
