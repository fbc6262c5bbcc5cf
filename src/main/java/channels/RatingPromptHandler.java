/*
 * Button callback for the prompt dialog. In mode 0 it first opens the rating screen for the
 * wrapper's activity. In every mode it then passes the same dialog and button on to the wrapper's
 * own callback.
 */
package channels;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import navigation.FragmentNavigator;

import prompt.PromptDialog;

public final class RatingPromptHandler implements MaterialDialog.SingleButtonCallback {
    public final int mode;
    public final PromptDialog wrapper;

    /**
     * The wrapper supplies both the activity used for navigation and the callback that every click
     * is forwarded to.
     */
    public RatingPromptHandler(PromptDialog wrapper, int mode) {
        this.mode = mode;
        this.wrapper = wrapper;
    }

    @Override // MaterialDialog.SingleButtonCallback
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // Mode 0 opens the store page for a rating and then forwards the click; any
        // other mode only forwards it.
        switch (mode) {
            case 0:
                {
                    // This runs before the callback so the page opens before the prompt is recorded.
                    FragmentNavigator.showRatingView(this.wrapper.activity);
                    this.wrapper.callback.onClick(dialog, which);
                    return;
                }
            default:
                // Both branches forward the click, so the wrapper's callback sees every button
                // press whatever the mode.
                this.wrapper.callback.onClick(dialog, which);
                return;
        }
    }
}
