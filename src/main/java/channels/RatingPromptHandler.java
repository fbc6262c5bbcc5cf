package channels;

import action.ActionCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import navigation.FragmentNavigator;

import prompt.PromptDialog;

public final class RatingPromptHandler implements MaterialDialog.SingleButtonCallback {
    public final int mode;
    public final PromptDialog wrapper;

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
                    PromptDialog promptDialog = this.wrapper;
                    // This runs before the callback so the page opens before the prompt is recorded;
                    // the callback must be an ActionCallback or the cast fails.
                    FragmentNavigator.showRatingView(promptDialog.activity);
                    ((ActionCallback) promptDialog.callback).onClick(dialog, which);
                    return;
                }
            default:
                ((ActionCallback) this.wrapper.callback).onClick(dialog, which);
                return;
        }
    }
}
