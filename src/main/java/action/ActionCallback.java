/*
 * Handles a button press on one of the review-flow prompts by telling the host's callback whether
 * the flow ends or moves on to its next stage. The pressed button is never read; only the prompt
 * code given at construction decides.
 */
package action;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import messaging.InAppMessageHandler;

/**
 * Records the answer to the rating (25) or feedback (26) prompt of the review flow, whichever
 * button was pressed.
 */
public final class ActionCallback implements MaterialDialog.SingleButtonCallback {
    public final InAppMessageHandler host;
    /**
     * 25 ends the flow; any other value, not only 26, takes the default branch.
     */
    public final int action;

    public ActionCallback(InAppMessageHandler host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override // MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        switch (action) {
            case 25:
                // The user likes the app: the prompt is done for good.
                host.callback.onCompleted();
                return;
            default:
                // The user does not: ask again at the next stage.
                host.callback.onNextStage();
                return;
        }
    }
}
