package app.controller.listeners;

/** Anonymous Runnable that calls onOWShowFail + onOfferwallInitFail on the listener. */
public final class OfferwallFailNotifier implements Runnable {
    public com.ironsource.sdk.j.e listener;
    public com.ironsource.sdk.controller.s_2 failureInfo;

    @Override
    public void run() {
        // Both callbacks receive the same failureInfo.b text: show failure first, then init
        // failure.
        listener.onOWShowFail(failureInfo.b);
        listener.onOfferwallInitFail(failureInfo.b);
    }
}
