/*
 * Passes every handleEvent call unchanged to controller.e; the public controller field must be set
 * first or the call throws.
 */
package app.controller.listeners;

/** A lambda equivalent. Forwards handleEvent → controller.e(). */
public final class ControllerEventForwarderB implements ControllerEventHandler {
    public com.ironsource.sdk.controller.A_2 controller;
    @Override
    public void handleEvent(String id, com.ironsource.sdk.g.d_2.e product, com.ironsource.sdk.g.c_2 productInfo) {
        controller.e(id, product, productInfo);
    }
}
