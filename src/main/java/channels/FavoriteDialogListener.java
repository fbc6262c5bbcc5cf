/*
 * Handles a button press on a dialog by logging an analytics event and opening a follow-up prompt,
 * with the branch chosen by the value fixed at construction.
 */
package channels;

import action.ActionCallback;

import analytics.AnalyticsLogger;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import messaging.InAppMessageHandler;

import prompt.PromptDialog;

public final class FavoriteDialogListener implements MaterialDialog.SingleButtonCallback {
    // 0: the user answered yes, anything else: no
    public final int choice;
    public final InAppMessageHandler host;

    public FavoriteDialogListener(InAppMessageHandler host, int choice) {
        this.choice = choice;
        this.host = host;
    }

    @Override // MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // The clicked button is not checked; only the stored choice decides the branch, so one
        // listener instance serves one answer.
        switch (choice) {
            case 0:
                {
                    AnalyticsLogger.instance.logEvent("ACTION", "ACTION_ASK_FAVORITE", "ASK_YES");
                    // The yes branch passes an extra byte argument of zero to the prompt and gives
                    // its callback 25, while the no branch uses 26 and the shorter constructor.
                    MaterialDialog promptDialog = new PromptDialog((AppCompatActivity) host.activity, new ActionCallback(host, 25), (byte) 0).dialog;
                    if (promptDialog != null) {
                        promptDialog.show();
                    }
                    return;
                }
            default:
                {
                    AnalyticsLogger.instance.logEvent("ACTION", "ACTION_ASK_FAVORITE", "ASK_NO");
                    MaterialDialog promptDialog = new PromptDialog((AppCompatActivity) host.activity, new ActionCallback(host, 26)).dialog;
                    if (promptDialog != null) {
                        promptDialog.show();
                    }
                    return;
                }
        }
    }
}
