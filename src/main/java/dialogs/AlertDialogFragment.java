/*
 * Wraps a dialog in a fragment. onCreateDialog hands back a dialog set on the field if there is
 * one, and otherwise a lazily built empty alert dialog. Cancel events go to an optional listener.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public class AlertDialogFragment extends DialogFragment {
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;
    public AlertDialog alertDialog;

    public AlertDialogFragment() {}

    @Override // android.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        if (this.cancelListener != null) {
            // The listener is read at cancel time, so it may be set or replaced after the fragment
            // is created.
            this.cancelListener.onCancel(dialog);
        }
    }

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (this.dialog != null) {
            return this.dialog;
        }
        // without a supplied dialog, an empty alert dialog is created once and reused
        setShowsDialog(false);
        if (this.alertDialog == null) {
            Activity activity = getActivity();
            // Throws if the fragment is not attached to an activity.
            Preconditions.checkNotNull(activity);
            this.alertDialog = new AlertDialog.Builder(activity).create();
        }
        return this.alertDialog;
    }

    // the argument is ignored
    public AlertDialogFragment(int ignored) {}
}
