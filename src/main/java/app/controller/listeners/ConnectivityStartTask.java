package app.controller.listeners;

import android.content.Context;

/** Runnable that calls a(Context) on the controller's connectivity monitor, if there is one. */
public final class ConnectivityStartTask implements Runnable {

    public Context context;
    public com.ironsource.sdk.controller.A_2 controller;

    @Override
    public void run() {
        try {
            com.ironsource.sdk.service.Connectivity.b_2 connectivity = controller.S;

            // No monitor means nothing to start; any failure inside a(context) is printed and
            // swallowed.
            if (connectivity == null) {
                return;
            }

            connectivity.a.a(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
