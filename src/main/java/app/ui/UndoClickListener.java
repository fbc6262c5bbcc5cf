/*
 * Click listener that reloads the given fragment through its onRefresh method.
 */
package app.ui;

import android.view.View;

/**
 * Both kinds just refresh the fragment; kind only records which snackbar built the listener.
 */
public final class UndoClickListener implements View.OnClickListener {
    public final int kind;
    public final MainFragment fragment;

    /**
     * The listener keeps a reference to the fragment for as long as the clicked view keeps the
     * listener.
     */
    public UndoClickListener(MainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: this.fragment.onRefresh(); break;
            default:  this.fragment.onRefresh(); break;
        }
    }
}
