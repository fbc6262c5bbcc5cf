/*
 * Runs the app once in Robolectric and prints the main screen's text. main runs the launch test
 * through JUnit and turns its result into the exit code. launch steps the main looper and draws
 * frames until the splash hands over and the text stops changing, then prints that text.
 * screenText, walk, collect and text turn the view tree into labelled lines: one per text, per
 * toolbar title or per list row.
 */
package net.pelbera.bulknavi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.ui.SplashFragment;
import net.pelbera.bulknavi.presentation.activity.MainActivity;

/**
 * The start command: Robolectric hosts the app as Android would (the Application and the launcher
 * activity from the manifest), the main looper and the background work run until the splash has
 * handed over to the main screen and the screen has settled, then what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Both limits are in wall-clock time: the whole run, and how long the text must stay unchanged
     * after the hand-over.
     */
    private static final long MAX_MILLIS = 30_000;
    private static final long QUIET_MILLIS = 1_500;

    public static void main(String[] args) {
        // Set before the runner starts, so it applies to this run.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when the launch test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws InterruptedException {
        // Android creates the manifest's content providers when the process starts, before any
        // activity: the image loader's among them.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, which the decor view may still
        // report; Math.max keeps the bitmap at least 1 × 1.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888));
        long start = System.nanoTime();
        long lastChange = start;
        String last = "";
        boolean handedOver = false;
        // Bounded: the main looper is run in 100 ms steps of its clock while the background work
        // runs in real time; done when the main screen shows and its text has stopped changing.
        while (millisSince(start) < MAX_MILLIS) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Robolectric draws no frames by itself; drawing one lets scrolls and drawer slides
            // move on as on a display.
            root.draw(canvas);
            // Real time for the background threads: each pass moves the looper clock 100 ms but
            // takes at least 20 ms of wall time, so the looper clock runs ahead.
            Thread.sleep(20);
            Fragment shown = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.root_container);
            // Reported once: handedOver stays true afterwards.
            if (!handedOver && shown != null && !(shown instanceof SplashFragment)) {
                handedOver = true;
                System.out.println("Splash handed over to " + shown.getClass().getSimpleName()
                        + " after " + millisSince(start) + " ms");
            }
            String now = String.join("\n", screenText(root));
            if (!now.equals(last)) {
                last = now;
                lastChange = System.nanoTime();
            } else if (handedOver && millisSince(lastChange) > QUIET_MILLIS) {
                // Quiet time counts only after the hand-over and in wall time: at about 20 ms a
                // pass, 1 500 ms is up to 75 passes, or 7 500 ms of looper clock.
                break;
            }
        }
        // When time runs out first, the last text seen is still printed below this message.
        if (!handedOver) {
            System.out.println("The splash did not hand over within " + MAX_MILLIS + " ms");
        }
        System.out.println(last);
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static long millisSince(long nanos) {
        // Integer division truncates: 1 999 999 ns counts as 1 ms.
        return (System.nanoTime() - nanos) / 1_000_000;
    }

    /** Visible text of the view tree, each line labelled by where it stands. */
    static List<String> screenText(View root) {
        List<String> lines = new ArrayList<>();
        walk(root, "Text", lines);
        return lines;
    }

    private static void walk(View view, String label, List<String> lines) {
        // A hidden or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            if (toolbar.getTitle() != null && toolbar.getTitle().length() > 0) {
                lines.add("Title: " + toolbar.getTitle());
            }
            if (toolbar.getSubtitle() != null && toolbar.getSubtitle().length() > 0) {
                lines.add("Subtitle: " + toolbar.getSubtitle());
            }
            // Only the title and subtitle are taken; the toolbar's child views are not walked.
            return;
        }
        if (view instanceof TextView) {
            String text = text(view);
            if (!text.isEmpty()) {
                lines.add(label + ": " + text);
            }
            return;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        // Only attached children are listed, so rows scrolled out of view give no line.
        boolean list = group instanceof AbsListView || group instanceof RecyclerView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (list) {
                // One line per list item: its texts joined.
                List<String> texts = new ArrayList<>();
                collect(child, texts);
                if (!texts.isEmpty()) {
                    // A row with the texts "A" and "B" becomes "Row: A | B", or "Drawer: A | B"
                    // when the list is inside a drawer.
                    lines.add(("Drawer".equals(label) ? "Drawer" : "Row") + ": " + String.join(" | ", texts));
                }
            } else if (group instanceof DrawerLayout
                    && ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                // Children of a DrawerLayout laid out with a gravity are its drawers and take the
                // Drawer label; the content child, with NO_GRAVITY, keeps the caller's label.
                walk(child, "Drawer", lines);
            } else {
                walk(child, label, lines);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = text(view);
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String text(View view) {
        CharSequence text = ((TextView) view).getText();
        // Line breaks become spaces so a text stays on one printed line; null counts as empty and
        // is skipped by the callers.
        return text == null ? "" : text.toString().trim().replace('\n', ' ');
    }
}
