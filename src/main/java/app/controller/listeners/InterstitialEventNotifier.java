package app.controller.listeners;

/** Anonymous Runnable that forwards an interstitial event to its listener. */
public final class InterstitialEventNotifier implements Runnable {
    public com.ironsource.sdk.j.a.c_2 productListener;
    public com.ironsource.sdk.g.c_2 productInfo;
    public com.ironsource.sdk.controller.s_2 failureInfo;

    @Override
    public void run() {
        // The product is always Interstitial here, whatever productInfo describes; all three
        // fields must be non-null.
        productListener.a(com.ironsource.sdk.g.d_2.e.Interstitial, productInfo.b, failureInfo.b);
    }
}
