package app.controller.listeners;

import android.widget.Toast;

/** Anonymous Runnable that displays a debug toast when the SDK runs in MODE_3. */
public final class DebugToastRunnable implements Runnable {
    public String title;
    public String message;
    public com.ironsource.sdk.controller.A_2 controller;

    @Override
    public void run() {
        // Nothing is shown unless the mode matches MODE_3.d; the toast uses the context from
        // controller.W.a().
        if (com.ironsource.sdk.controller.A_2.a() == com.ironsource.sdk.g.d_2.d_3.MODE_3.d) {
            Toast.makeText(
                            controller.W.a(),
                            title + " : " + message,
                            Toast.LENGTH_LONG)
                    .show();
        }
    }
}
