/*
 * Static helpers only. show and the two-argument replaceFragment both lead into the four-argument
 * replaceFragment, which swaps whatever fragment sits in root_container. The other helpers start
 * activities through intents, set the action bar text, colour a refresh spinner, or delete a file
 * tree.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;

import net.pelbera.bulknavi.R;

/**
 * Screen changes and the small platform calls the screens share: fragments go into the activity's
 * root_container.
 */
public final class FragmentNavigator {
    private FragmentNavigator() {
    }

    /** Pushes a screen; Back returns to the one before. */
    public static void show(FragmentActivity activity, Fragment fragment) {
        // Same as replaceFragment(activity, fragment): the back stack is on and state loss is not
        // allowed.
        replaceFragment(activity, fragment, true, false);
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        replaceFragment(activity, fragment, true, false);
    }

    /**
     * replace removes the fragment currently in the container; with addToBackStack the transaction
     * is recorded without a name, so Back undoes it. commit throws if called after the activity
     * has saved its state. commitAllowingStateLoss does not throw, but the change may be lost on
     * restore.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack, boolean allowStateLoss) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public static void setTitle(Activity activity, CharSequence title, CharSequence subtitle) {
        // The cast requires an AppCompatActivity; a theme without an action bar gives null, and
        // then nothing is set.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    public static void configureRefreshLayout(Activity activity, SwipeRefreshLayout refreshLayout) {
        // The spinner cycles through these four platform colours in this order.
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    public static void openUrl(Activity activity, String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL's scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens this app's page in the store, for a rating. */
    public static void showRatingView(Activity activity) {
        openUrl(activity, "market://details?id=" + activity.getPackageName());
    }

    /** Opens a mail to write feedback about this app. */
    public static void showFeedbackView(Activity activity) {
        // ACTION_SENDTO with a bare mailto limits the choice to mail apps and leaves the recipient
        // blank; the subject is the app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    public static boolean deleteRecursively(File file) {
        // listFiles returns null for a plain file or an unreadable directory, so only readable
        // directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because a directory can be deleted only once it is
                // empty; their results are ignored.
                deleteRecursively(child);
            }
        }
        // The return value reports only whether this top file was deleted.
        return file.delete();
    }
}
