package app.drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.drawer.d_2;

import tasks.PeekRunnable;

import java.util.ArrayList;

public final class ViewDragCallback extends android.support.v4.media.session.a_2 {
    public W.e dragHelper;
    public final DrawerLayout drawer;
    public final int gravity;
    public final PeekRunnable peekRunnable;

    /**
     * The gravity argument uses the edge codes 3 and 5 that appear below.
     */
    public ViewDragCallback(DrawerLayout drawerLayout, int i) {
        this.drawer = drawerLayout;
        this.peekRunnable = new PeekRunnable(this, 18);
        this.gravity = i;
    }

    @Override // android.support.v4.media.session.a_2
    public final boolean H(View view, int i) {
        // A drag can start only on a drawer view on this callback's edge whose DrawerLayout.h
        // value is 0.
        return DrawerLayout.n(view) && this.drawer.b(view, this.gravity) && this.drawer.h(view) == 0;
    }

    @Override // android.support.v4.media.session.a_2
    public final int b(View view, int i) {
        DrawerLayout drawerLayout = this.drawer;
        // For the left drawer, the left edge is clamped to [-width, 0], which runs from fully
        // hidden to fully shown.
        if (drawerLayout.b(view, 3)) {
            return Math.max(-view.getWidth(), Math.min(i, 0));
        }
        // For the right drawer, the left edge is clamped to [parentWidth - width, parentWidth].
        // For example, a parent of 1080 and a drawer of 300 give 780..1080.
        int width = drawerLayout.getWidth();
        return Math.max(width - view.getWidth(), Math.min(i, width));
    }

    @Override // android.support.v4.media.session.a_2
    public final int c(View view, int i) {
        // The vertical position never changes during a drag.
        return view.getTop();
    }

    @Override // android.support.v4.media.session.a_2
    public final int o(View view) {
        // Drawer views get their width as the horizontal drag range; any other view gets 0.
        return DrawerLayout.n(view) ? view.getWidth() : 0;
    }

    @Override // android.support.v4.media.session.a_2
    public final void s(int i, int i2) {
        View drawerView;
        DrawerLayout drawerLayout = this.drawer;
        // 3 is the left edge gravity, 5 the right one
        if ((i & 1) == 1) {
            drawerView = drawerLayout.e(3);
        } else {
            drawerView = drawerLayout.e(5);
        }
        // An edge drag captures the drawer only if it exists and its h value is 0.
        if (drawerView == null || drawerLayout.h(drawerView) != 0) {
            return;
        }
        this.dragHelper.b(drawerView, i2);
    }

    @Override // android.support.v4.media.session.a_2
    public final void t() {
        // peekRunnable runs 160 ms later through the drawer's postDelayed.
        this.drawer.postDelayed(this.peekRunnable, 160L);
    }

    @Override // android.support.v4.media.session.a_2
    public final void u(View view, int i) {
        ((d_2) view.getLayoutParams()).c = false;
        // The opposite edge is chosen this way: 3 maps to 5, and any other gravity maps to 3.
        int i2 = this.gravity == 3 ? 5 : 3;
        DrawerLayout drawerLayout = this.drawer;
        View otherDrawer = drawerLayout.e(i2);
        if (otherDrawer != null) {
            drawerLayout.c(otherDrawer);
        }
    }

    @Override // android.support.v4.media.session.a_2
    public final void v(int i) {
        int i2;
        View view = this.dragHelper.t;
        DrawerLayout drawerLayout = this.drawer;
        int i3 = drawerLayout.g.a;
        int i4 = drawerLayout.h.a;
        // The combined state is 1 if either edge helper reports 1, else 2 if either reports 2,
        // else 0, so 1 takes priority over 2.
        if (i3 == 1 || i4 == 1) {
            i2 = 1;
        } else if (i3 == 2 || i4 == 2) {
            i2 = 2;
        } else {
            i2 = 0;
        }
        // Open and closed transitions are settled only when the state argument is 0, a view is
        // captured, and offset b is exactly 0 or 1.
        if (view != null && i == 0) {
            float f = ((d_2) view.getLayoutParams()).b;
            if (f == 0.0f) {
                d_2 layoutParams = (d_2) view.getLayoutParams();
                // Bit 0 of d records the opened state. Checking it before flipping it means each
                // transition notifies the listeners once.
                if ((layoutParams.d & 1) == 1) {
                    layoutParams.d = 0;
                    ArrayList arrayList = drawerLayout.t;
                    if (arrayList != null) {
                        for (int size = arrayList.size() - 1; size >= 0; size--) {
                            ((DrawerListener) drawerLayout.t.get(size)).onDrawerClosed();
                        }
                    }
                    drawerLayout.u(view, false);
                    drawerLayout.t(view);
                    // A close sends the window-state event from the root view, while an open sends
                    // it from the drawer layout. Both are sent only while the window has focus.
                    if (drawerLayout.hasWindowFocus()) {
                        View rootView = drawerLayout.getRootView();
                        if (rootView != null) {
                            rootView.sendAccessibilityEvent(32);
                        }
                    }
                }
            } else if (f == 1.0f) {
                d_2 layoutParams2 = (d_2) view.getLayoutParams();
                if ((layoutParams2.d & 1) == 0) {
                    layoutParams2.d = 1;
                    ArrayList arrayList2 = drawerLayout.t;
                    if (arrayList2 != null) {
                        for (int size2 = arrayList2.size() - 1; size2 >= 0; size2--) {
                            ((DrawerListener) drawerLayout.t.get(size2)).onDrawerOpened();
                        }
                    }
                    drawerLayout.u(view, true);
                    drawerLayout.t(view);
                    if (drawerLayout.hasWindowFocus()) {
                        drawerLayout.sendAccessibilityEvent(32);
                    }
                }
            }
        }
        // k is stored only when the combined state changes.
        if (i2 != drawerLayout.k) {
            drawerLayout.k = i2;
            ArrayList arrayList3 = drawerLayout.t;
            if (arrayList3 != null) {
                for (int size3 = arrayList3.size() - 1; size3 >= 0; size3--) {
                    ((DrawerListener) drawerLayout.t.get(size3)).getClass();
                }
            }
        }
    }

    @Override // android.support.v4.media.session.a_2
    public final void w(View view, int i, int i2) {
        int width = view.getWidth();
        float f = i;
        DrawerLayout drawerLayout = this.drawer;
        // This is the visible fraction of the drawer. On the left: (left + width) / width, so left
        // -150 with width 300 gives 0.5. On the right: (parentWidth - left) / width, so (1080 -
        // 930) / 300 gives 0.5.
        float offset = (drawerLayout.b(view, 3) ? f + width : drawerLayout.getWidth() - i) / width;
        drawerLayout.s(view, offset);
        int i3 = 0;
        // A fully hidden drawer becomes INVISIBLE (4); at any other offset it is VISIBLE (0).
        if (offset == 0.0f) {
            i3 = 4;
        }
        view.setVisibility(i3);
        drawerLayout.invalidate();
    }

    @Override // android.support.v4.media.session.a_2
    public final void x(View view, float f, float f2) {
        int[] iArr = DrawerLayout.D;
        float f3 = ((d_2) view.getLayoutParams()).b;
        int width = view.getWidth();
        DrawerLayout drawerLayout = this.drawer;
        int width2;
        // A release opens the drawer on positive x velocity for the left edge, or negative for the
        // right. With zero velocity, it opens if more than half is shown; otherwise it closes.
        if (drawerLayout.b(view, 3)) {
            width2 = (f > 0.0f || (f == 0.0f && f3 > 0.5f)) ? 0 : -width;
        } else {
            // The right drawer settles at parentWidth - width when open, and at parentWidth when
            // closed.
            width2 = drawerLayout.getWidth();
            if (f < 0.0f || (f == 0.0f && f3 > 0.5f)) {
                width2 -= width;
            }
        }
        // The drawer settles to the target left edge with its top unchanged.
        this.dragHelper.q(width2, view.getTop());
        drawerLayout.invalidate();
    }
}
