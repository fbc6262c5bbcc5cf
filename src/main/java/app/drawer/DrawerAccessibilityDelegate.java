/*
 * Accessibility delegate for a DrawerLayout. c and d make the view report itself as DrawerLayout,
 * f decides which child events are forwarded, and a handles window-state events itself. Node info
 * is built by a_4 directly when DrawerLayout.F is set. Otherwise selected properties are copied
 * from a default-initialized copy, and only children that DrawerLayout.k accepts are added.
 */
package app.drawer;

import Q.M_2;

import R.h;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.WeakHashMap;

public final class DrawerAccessibilityDelegate extends Q.b_2 {
    public final DrawerLayout drawer;
    /**
     * Scratch rectangle reused by every d call instead of allocating one per node.
     */
    public final Rect tempRect = new Rect();

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout) {
        this.drawer = drawerLayout;
    }

    @Override // Q.b_2
    public final void c(View view, AccessibilityEvent accessibilityEvent) {
        super.c(view, accessibilityEvent);
        accessibilityEvent.setClassName(DrawerLayout.class.getName());
    }

    @Override // Q.b_2
    public final void d(View view, h accessibilityNodeInfoCompat) {
        // Without F, the default initialization runs on a copy obtained from the node and only
        // chosen properties are copied back. Children therefore come only from the loop below.
        if (DrawerLayout.F) {
            this.a_4.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat.a);
        } else {
            AccessibilityNodeInfo superNode = AccessibilityNodeInfo.obtain(accessibilityNodeInfoCompat.a);
            this.a_4.onInitializeAccessibilityNodeInfo(view, superNode);
            accessibilityNodeInfoCompat.b = -1;
            AccessibilityNodeInfo accessibilityNodeInfo = accessibilityNodeInfoCompat.a;
            accessibilityNodeInfo.setSource(view);
            WeakHashMap weakHashMap = M_2.a;
            ViewParent parentForAccessibility = view.getParentForAccessibility();
            // The parent is set only when the accessibility parent is a View; any other ViewParent
            // leaves it unset.
            if (parentForAccessibility instanceof View) {
                accessibilityNodeInfo.setParent((View) parentForAccessibility);
            }
            Rect rect = this.tempRect;
            superNode.getBoundsInScreen(rect);
            accessibilityNodeInfo.setBoundsInScreen(rect);
            accessibilityNodeInfo.setVisibleToUser(superNode.isVisibleToUser());
            accessibilityNodeInfo.setPackageName(superNode.getPackageName());
            accessibilityNodeInfoCompat.i(superNode.getClassName());
            accessibilityNodeInfo.setContentDescription(superNode.getContentDescription());
            accessibilityNodeInfo.setEnabled(superNode.isEnabled());
            accessibilityNodeInfo.setFocused(superNode.isFocused());
            accessibilityNodeInfo.setAccessibilityFocused(superNode.isAccessibilityFocused());
            accessibilityNodeInfo.setSelected(superNode.isSelected());
            accessibilityNodeInfoCompat.a(superNode.getActions());
            // The cast requires view to be a ViewGroup; any other view throws ClassCastException
            // here.
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (DrawerLayout.k(child)) {
                    accessibilityNodeInfo.addChild(child);
                }
            }
        }
        // Both branches end here: the class name becomes DrawerLayout, focusable and focused are
        // cleared, and the actions held by R.e.e and R.e.f are removed.
        accessibilityNodeInfoCompat.i(DrawerLayout.class.getName());
        accessibilityNodeInfoCompat.a.setFocusable(false);
        accessibilityNodeInfoCompat.a.setFocused(false);
        accessibilityNodeInfoCompat.a.removeAction((AccessibilityNodeInfo.AccessibilityAction) R.e.e.a);
        accessibilityNodeInfoCompat.a.removeAction((AccessibilityNodeInfo.AccessibilityAction) R.e.f.a);
    }

    @Override // Q.b_2
    public final boolean f(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        // A child's event reaches a_4 only when F is set or DrawerLayout.k accepts the child;
        // otherwise false is returned and the event is not sent.
        if (DrawerLayout.F || DrawerLayout.k(view)) {
            return this.a_4.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
        }
        return false;
    }

    @Override // Q.b_2
    public final boolean a(View view, AccessibilityEvent accessibilityEvent) {
        // 32: TYPE_WINDOW_STATE_CHANGED
        if (accessibilityEvent.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Every other event type is populated by a_4 as usual.
            return this.a_4.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
        }
        accessibilityEvent.getText();
        View openDrawer = this.drawer.f();
        if (openDrawer != null) {
            int drawerGravity = this.drawer.i(openDrawer);
            DrawerLayout drawerLayout = this.drawer;
            drawerLayout.getClass();
            WeakHashMap weakHashMap = M_2.a;
            Gravity.getAbsoluteGravity(drawerGravity, drawerLayout.getLayoutDirection());
        }
        // A window-state event returns true without reaching a_4, which under the platform
        // contract marks population as finished.
        return true;
    }
}
