package app.ui;

import app.drawer.DrawerListener;

import navigation.FragmentNavigator;

import handlers.RefreshCallback;

public final class RefreshDoneListener implements DrawerListener {
    /**
     * Assigned after construction, because the callback is built with this listener as its
     * payload.
     */
    public RefreshCallback callback;

    @Override
    public final void onDrawerOpened() {
    }

    @Override
    public final void onDrawerSlide(float f) {
    }

    @Override
    public final void onDrawerClosed() {
        RefreshCallback callback2 = this.callback;
        // The callback is cleared through the payload before anything else, so a later close does
        // nothing; then the indicator stops and the link list opens.
        if (callback2 != null) {
            ((RefreshDoneListener) callback2.payload).callback = null;
            ((MainFragment) callback2.receiver).swipeRefreshLayout.setRefreshing(false);
            FragmentNavigator.show(((MainFragment) callback2.receiver).m(), new LinkListFragment());
        }
    }
}
