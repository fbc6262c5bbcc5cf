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
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            // Without a listener, cancellation is ignored here.
            onCancelListener.onCancel(dialog);
        }
    }

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog;
        // A supplied dialog takes precedence and is returned every time.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            return dialog;
        }
        // without a supplied dialog, an empty alert dialog is created once and reused
        setShowsDialog(false);
        if (this.alertDialog == null) {
            Activity activity = getActivity();
            // The fragment must be attached to an activity here, or the check fails.
            Preconditions.checkNotNull(activity);
            this.alertDialog = new AlertDialog.Builder(activity).create();
        }
        alertDialog = this.alertDialog;
        return alertDialog;
    }

    // the argument is ignored
    public AlertDialogFragment(int ignored) {}
}
