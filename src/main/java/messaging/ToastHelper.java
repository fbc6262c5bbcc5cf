/*
 * Formats a string resource with its arguments on the calling thread, then posts the toast to the
 * stored Handler, so callers need not be on the main thread.
 */
package messaging;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toasts from anywhere: the application context and a main-thread Handler are set at start.
 */
public final class ToastHelper {
    public static Context context;
    public static Handler handler;

    private ToastHelper() {
    }

    /**
     * Both static fields must be set before the first call; otherwise this throws
     * NullPointerException.
     */
    public static void show(Object[] args, int resId) {
        final String text = context.getString(resId, args);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
