/*
 * Each constructor builds one MaterialDialog and keeps it in dialog without showing it; the caller
 * shows it. The channel-edit constructor wires its button inline and leaves callback null. The
 * review constructor gives both buttons to FavoriteDialogListener instances that hold this
 * handler. Through it, they can reach the activity and the callback when a button is pressed.
 */
package messaging;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import channels.FavoriteDialogListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import dialogcallback.DialogCallback;

import navigation.FragmentNavigator;

import net.pelbera.bulknavi.R;

import widget.ReviewDialog;

/**
 * The app's own message dialogs: the one about the channel edit companion app, and the first
 * question of the review flow ("do you like the app?").
 */
public final class InAppMessageHandler {
    public final Activity activity;
    /**
     * Null for the channel-edit dialog; only the review constructor sets it.
     */
    public final DialogCallback callback;
    public final MaterialDialog dialog;

    /**
     * Offers to open the channel edit app; when it is not installed, its store page opens instead.
     */
    public InAppMessageHandler(final Activity activity) {
        this.activity = activity;
        this.callback = null;
        this.dialog = new MaterialDialog.Builder(activity)
                .title(R.string.channel_edit_dialog_title)
                .content(R.string.channel_edit_dialog_message)
                .positiveText(R.string.channel_edit_dialog_open)
                .negativeText(android.R.string.cancel)
                .onPositive((MaterialDialog d, DialogAction which) -> {
                    // The companion package name comes from a string resource and serves both the
                    // launch attempt and the store link.
                    String packageName = activity.getString(R.string.additional_package_channel_edit);
                    PackageManager packageManager = activity.getPackageManager();
                    // The platform returns null when the package is absent or has no launchable
                    // activity.
                    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        activity.startActivity(launchIntent);
                    } else {
                        // The fallback builds a market URL from the package id and opens it
                        // through the shared ACTION_VIEW helper.
                        FragmentNavigator.openUrl(activity, "market://details?id=" + packageName);
                    }
                })
                .build();
    }

    public InAppMessageHandler(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Passes the unbuilt builder to ReviewDialog; the listener kinds 0 and 1 tell the positive
        // button from the negative one.
        this.dialog = new ReviewDialog(new MaterialDialog.Builder(activity)
                .content(R.string.review_question)
                .positiveText(R.string.review_question_yes)
                .negativeText(R.string.review_question_no)
                .onPositive(new FavoriteDialogListener(this, 0))
                .onNegative(new FavoriteDialogListener(this, 1)));
    }
}
