/*
 * Support code that every Robolectric test shares. reset() puts static singletons back to their
 * starting values and is called before each test; drain() runs after each test. await() advances
 * Robolectric's paused main looper in steps while real background threads run, until a condition
 * holds or 20 seconds of wall time pass. run() executes a command through ActionRunner and blocks
 * until the Result it posts arrives on EventBus. The remaining methods find the current screen or
 * a view by its text and tap it.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.channels.ChannelCache;
import app.ui.ArticleFragment;
import app.ui.MainFragment;
import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;

import com.socdm.d.adgeneration.ADG;

import di.ComponentHolder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.inject.Provider;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInter;

import navigation.FragmentNavigator;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusReset;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rating.DetailInterstitial;

import usecase.ActionRunner;
import usecase.Command;
import usecase.Result;

/** What the tests share: a fresh process's static state, the app's component, waits and taps. */
public final class Helpers {
    private Helpers() {
    }

    /** Static state outlives a test; each test starts as a new process does. */
    public static void reset() {
        EventBusReset.reset();
        // Both cache fields are cleared while holding ChannelCache.lock, so they are nulled
        // together.
        synchronized (ChannelCache.lock) {
            ChannelCache.instance.channels = null;
            ChannelCache.instance.filteredSources = null;
        }
        // The test hooks on the ad libraries, the interstitial counter and the interstitial
        // adapter's singleton state all go back to their initial values.
        ADG.adForTest = null;
        AdfurikunInter.fillForTest = false;
        DetailInterstitial.shownCount = 0;
        AdfurikunInterstitialAdapter.INSTANCE.interstitial = null;
        AdfurikunInterstitialAdapter.INSTANCE.prepareFailed = false;
        AdfurikunInterstitialAdapter.INSTANCE.callback = null;
    }

    public static BulkNaviApplication app() {
        return (BulkNaviApplication) RuntimeEnvironment.getApplication();
    }

    public static ComponentHolder component() {
        return app().appComponent;
    }

    /** Runs the slot's command as the screens do and returns the result it posts on the bus. */
    public static Result run(Provider slot, Object arg) throws InterruptedException {
        Results results = new Results();
        // The receiver is registered before the command starts, so a result posted right away is
        // not lost.
        EventBus.getDefault().register(results);
        try {
            ActionRunner.run((Command) slot.get(), arg);
            // poll returns null after 20 s with no result, and the assertion then fails with a
            // message instead of the test hanging.
            Result result = results.queue.poll(20, TimeUnit.SECONDS);
            assertTrue("no result posted", result != null);
            return result;
        } finally {
            // Unregistered in finally, even after a timeout, so no stale receiver stays on the
            // bus.
            EventBus.getDefault().unregister(results);
        }
    }

    public static final class Results {
        /**
         * The queue is a blocking, thread-safe one because onResult may run on the command's
         * thread while the test thread waits in poll.
         */
        final BlockingQueue<Result> queue = new LinkedBlockingQueue<>();

        @Subscribe
        public void onResult(Result result) {
            queue.add(result);
        }
    }

    /** Runs the main looper in 50 ms steps of its clock while background work runs, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        await(50, condition);
    }

    /** The same in steps of the given length (0: the clock stands), for at most 20 s. */
    public static void await(long stepMillis, BooleanSupplier condition) {
        // The 20 s limit is measured in wall time, not on the looper's clock, which await itself
        // advances.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Each pass moves the looper clock forward by stepMillis and runs what is due, then
            // sleeps 10 ms so background threads can make progress; a condition that holds after
            // three passes has moved the clock 150 ms.
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This is checked once more after the loop, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Lets every started command finish and delivers what it posted, before a test ends: a command
     * still running would post into the next test.
     */
    public static void drain() {
        // The cast requires ActionRunner.executor to be a ThreadPoolExecutor, because the task
        // counters exist only there.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ActionRunner.executor;
        // With a step of 0 the looper clock stands still, so only messages already due run. Drain
        // ends when the completed and submitted task counts are equal and no due message is
        // queued.
        await(0, () -> executor.getCompletedTaskCount() == executor.getTaskCount()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The main screen, once the splash has handed over to it. */
    public static MainFragment mainScreen(FragmentActivity activity) {
        // Waits for both conditions, because the MainFragment can be in the container before its
        // visible flag is set.
        await(() -> shown(activity) instanceof MainFragment && ((MainFragment) shown(activity)).visible);
        return (MainFragment) shown(activity);
    }

    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
    }

    /** Shows a page in the article screen, as a tap in the link list does. */
    public static ArticleFragment showPage(FragmentActivity activity, String url) {
        ArticleFragment article = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString(ArticleFragment.BUNDLE_URL, url);
        article.setArguments(args);
        FragmentNavigator.show(activity, article);
        // Idling runs the navigator's transaction, so the article is the screen shown when this
        // method returns.
        ShadowLooper.idleMainLooper();
        return article;
    }

    /**
     * Searches depth-first with the root tested first, and returns the first match in child order,
     * or null if nothing matches.
     */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View withText(View root, String text) {
        // Needs an exact match of the whole text; subclasses of TextView, such as Button and
        // CheckBox, also count.
        return find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** Taps the view of a shown dialog whose text is the given one. */
    public static void tap(Dialog dialog, String text) {
        // Searches from the dialog window's decor view, so the title, content and buttons are all
        // reachable.
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertTrue("no view with text " + text, view != null);
        view.performClick();
        // Idling runs whatever the click posted to the main thread before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }
}
