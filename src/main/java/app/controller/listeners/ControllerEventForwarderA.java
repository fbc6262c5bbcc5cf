/*
 * Forwards each handleEvent call to controller.e with the same id, product and product info;
 * controller must be assigned before use.
 */
package app.controller.listeners;

/** A lambda equivalent. Forwards handleEvent → controller.e(). */
public final class ControllerEventForwarderA implements ControllerEventHandler {
    public com.ironsource.sdk.controller.A_2 controller;
    @Override
    public void handleEvent(String id, com.ironsource.sdk.g.d_2.e product, com.ironsource.sdk.g.c_2 productInfo) {
        controller.e(id, product, productInfo);
    }
}
