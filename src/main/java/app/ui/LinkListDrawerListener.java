/*
 * Opens the link list once, after the drawer finishes closing. The listener carries a pending
 * close action whose receiver is a MainFragment and whose payload is a listener of this type. On
 * close it clears that action, detaches itself from the drawer, stops the refresh spinner and
 * shows LinkListFragment. The other drawer callbacks do nothing.
 */
package app.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import navigation.FragmentNavigator;

import handlers.LinkDrawerCloseAction;

public final class LinkListDrawerListener implements DrawerLayout.DrawerListener {
    /**
     * Assigned after construction, because the callback is built with this listener as its
     * payload.
     */
    public LinkDrawerCloseAction callback;

    @Override
    public final void onDrawerOpened(View drawerView) {
    }

    @Override
    public final void onDrawerSlide(View drawerView, float f) {
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        // Read into a local, so the null check and the later uses refer to the same action even
        // though the field is cleared through the payload.
        LinkDrawerCloseAction pending = this.callback;
        // The callback is cleared through the payload before anything else, so a later close does
        // nothing; then the indicator stops and the link list opens.
        if (pending != null) {
            ((LinkListDrawerListener) pending.payload).callback = null;
            // Each link choice adds a listener, so this one leaves the drawer after its use.
            ((MainFragment) pending.receiver).drawerContainer.removeDrawerListener(this);
            ((MainFragment) pending.receiver).articleListContainer.setRefreshing(false);
            FragmentNavigator.show(((MainFragment) pending.receiver).getActivity(), new LinkListFragment());
        }
    }
}
