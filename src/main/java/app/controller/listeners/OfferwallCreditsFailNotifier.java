package app.controller.listeners;

/** Anonymous Runnable that calls onGetOWCreditsFailed on the listener. */
public final class OfferwallCreditsFailNotifier implements Runnable {
    public com.ironsource.sdk.j.e listener;
    public com.ironsource.sdk.controller.s_2 failureInfo;

    @Override
    public void run() {
        // Both fields must be set before run; failureInfo.b is read when run executes.
        listener.onGetOWCreditsFailed(failureInfo.b);
    }
}
