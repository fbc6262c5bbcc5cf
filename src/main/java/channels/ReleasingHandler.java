package channels;

import action.ActionCallback;

import dialog.AppDialog;
import dialog.ButtonCallback;
import dialog.DialogButton;

import host.HostActivity;

import prompt.PromptDialog;

import util.FragmentNavigator;

public final class ReleasingHandler implements ButtonCallback {
    public final int mode;
    public final PromptDialog wrapper;

    public ReleasingHandler(PromptDialog wrapper, int mode) {
        this.mode = mode;
        this.wrapper = wrapper;
    }

    @Override // dialog.ButtonCallback
    public final void onClick(AppDialog dialog, DialogButton which) {
        // Mode 0 releases the navigator for the host activity and then forwards the click; any
        // other mode only forwards it.
        switch (mode) {
            case 0:
                {
                    PromptDialog promptDialog = this.wrapper;
                    // This must run before the callback so the callback sees the released state;
                    // the callback must be an ActionCallback or the cast fails.
                    FragmentNavigator.release((HostActivity) promptDialog.activity);
                    ((ActionCallback) promptDialog.callback).onClick(dialog, which);
                    return;
                }
            default:
                ((ActionCallback) this.wrapper.callback).onClick(dialog, which);
                return;
        }
    }
}
