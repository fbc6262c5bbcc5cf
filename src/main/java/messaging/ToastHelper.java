package messaging;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toasts from anywhere: the application context and a main-thread Handler are set at start.
 */
public final class ToastHelper {
    public static Context a;
    public static Handler b;

    private ToastHelper() {
    }

    public static void F(Object[] args, int resId) {
        final String text = a.getString(resId, args);
        b.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(a, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
