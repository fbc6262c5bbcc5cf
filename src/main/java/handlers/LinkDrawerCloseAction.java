/*
 * Carries three values fixed at construction and exposes them as public final fields to whatever
 * runs the callback.
 */
package handlers;

/**
 * The action the link-drawer listener runs once the drawer has closed: kind 12 pairs the main
 * screen (receiver) with the listener that holds this callback (payload).
 */
public final class LinkDrawerCloseAction implements app.ui.MainFragment.LinkDrawerCallback {
    public final int kind;
    public final Object receiver;
    public final Object payload;

    /**
     * Stores the references as given; nothing is copied or checked.
     */
    public LinkDrawerCloseAction(int kind, Object receiver, Object payload) {
        this.kind = kind;
        this.receiver = receiver;
        this.payload = payload;
    }
}
