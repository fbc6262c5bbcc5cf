package app.controller.listeners;

/** Anonymous Runnable that logs an HTML download failure to the error reporter. */
public final class HtmlDownloadFailedLogger implements Runnable {
    public com.ironsource.sdk.g.e result;
    public com.ironsource.sdk.controller.A_2 controller;

    @Override
    public void run() {
        // controller.R must be non-null here; result.a is appended to the fixed prefix.
        controller.R.onControllerLoadFailed("controller html - failed to download - " + result.a);
    }
}
