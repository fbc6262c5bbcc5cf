/*
 * Drives horizontal dragging of a DrawerLayout's side view for one gravity. Its a_2 callbacks
 * decide which views may be captured, clamp their left edge, turn position into an open offset,
 * pick a target left for a released view and react to drag-state changes. State is shared with the
 * drawer through the view's d_2 layout params (b, c, d) and the drawer's g, h, k and t fields.
 * dragHelper is not set by the constructor and must be assigned before s, v or x run, since each
 * dereferences it.
 */
package app.drawer;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.d_2;

import tasks.PeekRunnable;

import java.util.ArrayList;

public final class ViewDragCallback extends android.support.v4.media.session.a_2 {
    public W.e dragHelper;
    public final DrawerLayout drawer;
    public final int gravity;
    public final PeekRunnable peekRunnable;

    public ViewDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawer = drawerLayout;
        this.peekRunnable = new PeekRunnable(this, 18);
        this.gravity = gravity;
    }

    @Override // android.support.v4.media.session.a_2
    public final boolean H(View view, int i) {
        // Capture is allowed only when DrawerLayout.n accepts the view, drawer.b matches it with
        // this callback's gravity, and drawer.h returns 0 for it.
        return DrawerLayout.n(view) && this.drawer.b(view, this.gravity) && this.drawer.h(view) == 0;
    }

    @Override // android.support.v4.media.session.a_2
    public final int b(View view, int left) {
        DrawerLayout drawerLayout = this.drawer;
        // Gravity 3 keeps left within [-width, 0]; otherwise it stays within [containerWidth -
        // width, containerWidth]. Example: container 1080, view 300, requested 700 clamps to 780;
        // on gravity 3 a requested 50 clamps to 0.
        if (drawerLayout.b(view, 3)) {
            return Math.max(-view.getWidth(), Math.min(left, 0));
        }
        int width = drawerLayout.getWidth();
        return Math.max(width - view.getWidth(), Math.min(left, width));
    }

    @Override // android.support.v4.media.session.a_2
    public final int c(View view, int top) {
        // Returning the current top pins the view vertically, so only the horizontal position
        // follows the drag.
        return view.getTop();
    }

    @Override // android.support.v4.media.session.a_2
    public final int o(View view) {
        return DrawerLayout.n(view) ? view.getWidth() : 0;
    }

    @Override // android.support.v4.media.session.a_2
    public final void s(int edgeFlags, int pointerId) {
        View drawerView;
        DrawerLayout drawerLayout = this.drawer;
        // 3 is the left edge gravity, 5 the right one
        if ((edgeFlags & 1) == 1) {
            drawerView = drawerLayout.e(3);
        } else {
            drawerView = drawerLayout.e(5);
        }
        // Any flags without bit 1 pick gravity 5. Nothing reaches dragHelper.b when no view has
        // that gravity or drawer.h returns nonzero for it.
        if (drawerView == null || drawerLayout.h(drawerView) != 0) {
            return;
        }
        this.dragHelper.b(drawerView, pointerId);
    }

    @Override // android.support.v4.media.session.a_2
    public final void t() {
        this.drawer.postDelayed(this.peekRunnable, 160L);
    }

    @Override // android.support.v4.media.session.a_2
    public final void u(View view, int i) {
        ((d_2) view.getLayoutParams()).c = false;
        // The opposite side is 5 for gravity 3 and 3 for any other gravity; a view found there
        // goes to drawerLayout.c.
        int otherGravity = this.gravity == 3 ? 5 : 3;
        DrawerLayout drawerLayout = this.drawer;
        View otherDrawer = drawerLayout.e(otherGravity);
        if (otherDrawer != null) {
            drawerLayout.c(otherDrawer);
        }
    }

    @Override // android.support.v4.media.session.a_2
    public final void v(int state) {
        int combinedState;
        View view = this.dragHelper.t;
        DrawerLayout drawerLayout = this.drawer;
        int leftState = drawerLayout.g.a;
        int rightState = drawerLayout.h.a;
        // The combined state is 1 if either side's a is 1, else 2 if either is 2, else 0; for
        // example, left 2 and right 1 give 1.
        if (leftState == 1 || rightState == 1) {
            combinedState = 1;
        } else if (leftState == 2 || rightState == 2) {
            combinedState = 2;
        } else {
            combinedState = 0;
        }
        // Open and close bookkeeping runs only when dragHelper.t holds a view and the new state is
        // 0; a layout-param b strictly between 0 and 1 changes nothing.
        if (view != null && state == 0) {
            float offset = ((d_2) view.getLayoutParams()).b;
            if (offset == 0.0f) {
                d_2 layoutParams = (d_2) view.getLayoutParams();
                // Bit 1 of d keeps the close notification from repeating: it fires only when the
                // bit was set, and then d is reset to 0.
                if ((layoutParams.d & 1) == 1) {
                    layoutParams.d = 0;
                    ArrayList listeners = drawerLayout.t;
                    if (listeners != null) {
                        // Listeners run from the last index down, so one that removes itself
                        // during the callback does not shift an index still to be visited.
                        for (int size = listeners.size() - 1; size >= 0; size--) {
                            ((DrawerListener) drawerLayout.t.get(size)).onDrawerClosed();
                        }
                    }
                    drawerLayout.u(view, false);
                    drawerLayout.t(view);
                    // After closing, the event is sent from the root view; after opening, it comes
                    // from the drawer itself. In both cases it is sent only while the drawer has
                    // window focus.
                    if (drawerLayout.hasWindowFocus()) {
                        View rootView = drawerLayout.getRootView();
                        if (rootView != null) {
                            rootView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                        }
                    }
                }
            } else if (offset == 1.0f) {
                d_2 layoutParams = (d_2) view.getLayoutParams();
                // Opening mirrors closing: it fires only when bit 1 of d was clear, and then d is
                // set to 1.
                if ((layoutParams.d & 1) == 0) {
                    layoutParams.d = 1;
                    ArrayList listeners = drawerLayout.t;
                    if (listeners != null) {
                        for (int size = listeners.size() - 1; size >= 0; size--) {
                            ((DrawerListener) drawerLayout.t.get(size)).onDrawerOpened();
                        }
                    }
                    drawerLayout.u(view, true);
                    drawerLayout.t(view);
                    if (drawerLayout.hasWindowFocus()) {
                        drawerLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                    }
                }
            }
        }
        // drawerLayout.k is updated only when the combined state differs from it.
        if (combinedState != drawerLayout.k) {
            drawerLayout.k = combinedState;
            ArrayList listeners = drawerLayout.t;
            if (listeners != null) {
                for (int size = listeners.size() - 1; size >= 0; size--) {
                    ((DrawerListener) drawerLayout.t.get(size)).getClass();
                }
            }
        }
    }

    @Override // android.support.v4.media.session.a_2
    public final void w(View view, int left, int top) {
        int width = view.getWidth();
        float f = left;
        DrawerLayout drawerLayout = this.drawer;
        // Gravity 3 takes left + width as the visible part, otherwise containerWidth - left, each
        // divided by the view width. Example: width 300 and left -150 on gravity 3 give 0.5;
        // container 1080 and left 930 on the other side also give 0.5.
        float offset = (drawerLayout.b(view, 3) ? f + width : drawerLayout.getWidth() - left) / width;
        drawerLayout.s(view, offset);
        int visibility = View.VISIBLE;
        // Only an offset of exactly 0 hides the view; any partial reveal keeps it visible.
        if (offset == 0.0f) {
            visibility = View.INVISIBLE;
        }
        view.setVisibility(visibility);
        drawerLayout.invalidate();
    }

    @Override // android.support.v4.media.session.a_2
    public final void x(View view, float xVelocity, float yVelocity) {
        int[] iArr = DrawerLayout.D;
        float offset = ((d_2) view.getLayoutParams()).b;
        int width = view.getWidth();
        DrawerLayout drawerLayout = this.drawer;
        int finalLeft;
        // Gravity 3 targets left 0 on a rightward fling, or with zero velocity when b is above
        // 0.5, else -width. The other side targets containerWidth - width on a leftward fling or
        // the same half rule, else containerWidth. Example: container 1080, width 300, velocity 0
        // and b 0.6 give 780, while b of exactly 0.5 gives 1080.
        if (drawerLayout.b(view, 3)) {
            finalLeft = (xVelocity > 0.0f || (xVelocity == 0.0f && offset > 0.5f)) ? 0 : -width;
        } else {
            finalLeft = drawerLayout.getWidth();
            if (xVelocity < 0.0f || (xVelocity == 0.0f && offset > 0.5f)) {
                finalLeft -= width;
            }
        }
        // The target left and the unchanged top go to dragHelper.q.
        this.dragHelper.q(finalLeft, view.getTop());
        drawerLayout.invalidate();
    }
}
