/*
 * Answers accessibility node, focus and action requests for a chip's virtual view ids by
 * forwarding them to the b_2 passed in. q copies a node from host.n, r maps the requested focus
 * type to a stored id and reuses q, and x dispatches actions. Id -1 stands for the real view, and
 * ids 0 and 1 get the chip's own click handling.
 */
package app.chip;

import Q.M_2;

import R.h;

import W.b_2;

import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.WeakHashMap;

/**
 * Node provider that routes accessibility requests for a chip's virtual views to its touch helper.
 */
public final class ChipAccessibilityHelper extends H2.c_2 {
  /**
   * Every request is forwarded to this object. x casts it to x1.c_2 for any action on a virtual id
   * that is not a focus action, so it must be that type whenever such an action arrives.
   */
  public final b_2 host;

  public ChipAccessibilityHelper(b_2 host) {
    super(9);
    this.host = host;
  }

  @Override
  public final h q(int virtualViewId) {
    b_2 host = this.host;
    // AccessibilityNodeInfo.obtain copies the node that host.n returns for this id, so the caller
    // gets its own instance wrapped in h.
    AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(host.n(virtualViewId).a);
    return new h(info);
  }

  @Override
  public final h r(int focusType) {
    b_2 host = this.host;
    // FOCUS_ACCESSIBILITY reads host.k and any other focus type reads host.l. Integer.MIN_VALUE in
    // either means no id holds focus, so null is returned instead of a node.
    int focusedId = focusType == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY ? host.k : host.l;
    if (focusedId == Integer.MIN_VALUE) {
      return null;
    }
    return q(focusedId);
  }

  @Override
  public final boolean x(int virtualViewId, int action, Bundle arguments) {
    b_2 host = this.host;
    View view = host.i;
    // Id -1 is the host view itself: its actions go straight to view.performAccessibilityAction
    // and skip all the virtual-view branches.
    if (virtualViewId != -1) {
      if (action != AccessibilityNodeInfo.ACTION_FOCUS) {
        if (action != AccessibilityNodeInfo.ACTION_CLEAR_FOCUS) {
          if (action != AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            if (action != AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS) {
              // The cast comes before the click check, so even an action that ends up returning
              // false performs it.
              Chip chip = ((x1.c_2) host).q;
              if (action != AccessibilityNodeInfo.ACTION_CLICK) {
                return false;
              }
              // Id 0 clicks the whole chip through performClick, id 1 calls chip.h directly as a
              // click listener, and any other id returns false.
              if (virtualViewId == 0) {
                return chip.performClick();
              }
              if (virtualViewId == 1) {
                chip.playSoundEffect(SoundEffectConstants.CLICK);
                View.OnClickListener onClickListener = chip.h;
                // The result reflects only whether chip.h is set, so with no listener it is false
                // even though the click sound has already played.
                boolean handled = onClickListener != null;
                if (onClickListener != null) {
                  onClickListener.onClick(chip);
                }
                if (chip.s) {
                  chip.r.q(1, 1);
                }
                return handled;
              }
              return false;
            }
            // Clearing accessibility focus succeeds only if this id holds it in host.k; otherwise
            // nothing changes.
            if (host.k != virtualViewId) {
              return false;
            }
            host.k = Integer.MIN_VALUE;
            view.invalidate();
            host.q(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
            return true;
          }
          AccessibilityManager accessibilityManager = host.h;
          // Accessibility focus is given only while touch exploration is enabled. If exploration
          // is off, or the id already holds focus, the result is false.
          if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            int focusedId = host.k;
            if (focusedId != virtualViewId) {
              // The previous holder is cleared first with its own FOCUS_CLEARED event, so only one
              // virtual id is focused at a time. For example, moving from id 0 to id 1 sends
              // cleared for 0, then focused for 1.
              if (focusedId != Integer.MIN_VALUE) {
                host.k = Integer.MIN_VALUE;
                view.invalidate();
                host.q(focusedId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
              }
              host.k = virtualViewId;
              view.invalidate();
              host.q(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
              return true;
            }
          }
          return false;
        }
        // Clearing input focus is handed to host.j unchanged.
        return host.j(virtualViewId);
      }
      // Setting input focus is handed to host.p unchanged.
      return host.p(virtualViewId);
    }
    WeakHashMap weakHashMap = M_2.a;
    return view.performAccessibilityAction(action, arguments);
  }
}
