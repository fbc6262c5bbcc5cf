package app.controller.listeners;

import android.content.Context;

/** Runnable that calls b(Context) on the controller's connectivity monitor, if there is one. */
public final class ConnectivityStopTask implements Runnable {

    public Context context;
    public com.ironsource.sdk.controller.A_2 controller;

    @Override
    public void run() {
        try {
            com.ironsource.sdk.service.Connectivity.b_2 connectivity = controller.S;

            if (connectivity == null) {
                // No monitor means nothing to stop; any failure inside b(context) is printed and
                // swallowed.
                return;
            }

            connectivity.a.b(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
