/*
 * One-shot pre-draw listener: on the next pre-draw pass it unregisters itself. If the behavior's
 * field a still equals expectedState, it calls the behavior's r method with the widget, the anchor
 * view, a value read from the widget's field o, and false.
 */
package app.ui.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

public final class ExpandableBehaviorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View anchorView;
    public final int expandedState;
    /**
     * The cast below requires this object to also be a FloatingActionButton and a View.
     */
    public final C1.a_2 expandableCallback;

    public ExpandableBehaviorPreDrawListener(ExpandableBehavior behavior, View anchorView, int expandedState, C1.a_2 expandableCallback) {
        this.behavior = behavior;
        this.anchorView = anchorView;
        this.expandedState = expandedState;
        this.expandableCallback = expandableCallback;
    }

    @Override
    public final boolean onPreDraw() {
        View anchor = anchorView;
        // Runs only once, then applies the widget's expanded state if the behavior is still in the expected state.
        anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior behavior = this.behavior;
        if (behavior.a == expandedState) {
            C1.a_2 widget = this.expandableCallback;
            behavior.r((View) widget, anchor, ((FloatingActionButton) widget).o.a, false);
        }
        // Returning false cancels the current draw pass, so the frame is drawn again after the
        // state has been applied.
        return false;
    }
}
