/*
 * Keeps only the MaterialDialog that InAppMessageHandler builds from the given activity and
 * callback; the handler object itself is not retained.
 */
package dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import dialogcallback.DialogCallback;

import messaging.InAppMessageHandler;

/** Builds the review prompt's first dialog; the callback records the user's answers. */
public final class DialogFactory {
    public final MaterialDialog dialog;

    public DialogFactory(Activity activity, DialogCallback callback) {
        this.dialog = new InAppMessageHandler(activity, callback).dialog;
    }
}
