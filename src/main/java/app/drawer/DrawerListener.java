/*
 * Drawer callbacks; ViewDragCallback calls closed and opened, iterating listeners in reverse.
 */
package app.drawer;

public interface DrawerListener {
    void onDrawerClosed();

    void onDrawerOpened();

    void onDrawerSlide(float slideOffset);
}
