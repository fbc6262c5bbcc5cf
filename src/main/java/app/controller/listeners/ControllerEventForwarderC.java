/*
 * Adapts ControllerEventHandler to the controller by calling controller.e with the id, product and
 * product info it receives, unchanged.
 */
package app.controller.listeners;

/** A lambda equivalent. Forwards handleEvent → controller.e(). */
public final class ControllerEventForwarderC implements ControllerEventHandler {
    public com.ironsource.sdk.controller.A_2 controller;
    @Override
    public void handleEvent(String id, com.ironsource.sdk.g.d_2.e product, com.ironsource.sdk.g.c_2 productInfo) {
        controller.e(id, product, productInfo);
    }
}
