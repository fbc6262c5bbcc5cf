package app.controller.listeners;

/** Runnable that calls {@code a(1)} on the controller. */
public final class ControllerStateTask implements Runnable {

    public com.ironsource.sdk.controller.A_2 controller;

    @Override
    public void run() {
        // The argument 1 is fixed; controller must be set before run.
        controller.a(1);
    }
}
