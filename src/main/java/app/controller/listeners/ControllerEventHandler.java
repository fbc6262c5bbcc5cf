package app.controller.listeners;

/** Adapts event callback to controller event dispatch. */
public interface ControllerEventHandler {
    /**
     * Called with an event id, a d_2.e value and its c_2 data.
     */
    void handleEvent(String id, com.ironsource.sdk.g.d_2.e product, com.ironsource.sdk.g.c_2 productInfo);
}
