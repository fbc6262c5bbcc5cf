/*
 * Each constructor fixes kind and target. The three callbacks switch on kind, and visible is
 * mutable only because kind 1 reuses it as a cancelled flag.
 */
package app.ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import v0.j_2;

/**
 * Kind 0 shows or hides a view around the animation; kind 1 updates the state of a
 * {@link j_2} once its animation ends, where {@code visible} marks a cancelled run.
 */
public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;
    /**
     * For kind 0 it stays fixed: true shows the view on start and keeps it visible at end, while
     * false leaves the start alone and hides the view at end.
     */
    public boolean visible;

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (kind) {
            case 1:
                // Animator calls onAnimationEnd after onAnimationCancel, so this flag tells the
                // end callback that the run was cancelled.
                visible = true;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0:
                if (!visible) {
                    ((View) this.target).setVisibility(View.INVISIBLE);
                }
                return;
            default:
                {
                    j_2 controller = (j_2) this.target;
                    // A cancelled run only clears the flag, so the next run starts fresh.
                    // Otherwise, an animated value of exactly 0 sets A to 0 and calls g(0), and
                    // any other value sets A to 2 and invalidates s.
                    if (visible) {
                        visible = false;
                    } else if (((Float) controller.z.getAnimatedValue()).floatValue() == 0.0F) {
                        controller.A = 0;
                        controller.g(0);
                    } else {
                        controller.A = 2;
                        controller.s.invalidate();
                    }
                    return;
                }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (kind) {
            case 0:
                if (visible) {
                    ((View) target).setVisibility(View.VISIBLE);
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }

    public VisibilityAnimatorListener(View view, boolean visible) {
        super();
        kind = 0;
        this.visible = visible;
        target = view;
    }

    public VisibilityAnimatorListener(j_2 target) {
        super();
        kind = 1;
        this.target = target;
        visible = false;
    }
}
