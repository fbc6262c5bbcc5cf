package app.controller.listeners;

/** Anonymous Runnable that calls an ad-product interface method on the listener. */
public final class AdProductEventNotifier implements Runnable {
    public com.ironsource.sdk.j.a.c_2 productListener;
    public com.ironsource.sdk.g.c_2 productInfo;
    public com.ironsource.sdk.controller.s_2 failureInfo;

    @Override
    public void run() {
        // Forwards productInfo.b and failureInfo.b to b; all three fields must be set first.
        productListener.b(productInfo.b, failureInfo.b);
    }
}
