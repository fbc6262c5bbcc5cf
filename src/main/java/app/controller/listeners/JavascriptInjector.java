/*
 * Runs a script in the controller WebView and caches in controller.C which method works. null
 * means untested, true means evaluateJavascript, and false means loading url instead.
 */
package app.controller.listeners;

import android.os.Build;

import com.ironsource.sdk.utils.Logger;

/** Runnable that injects a JS snippet via evaluateJavascript or falls back to loadUrl. */
public final class JavascriptInjector implements Runnable {

    public com.ironsource.sdk.controller.A_2 controller;
    public StringBuilder script;
    public String url;

    @Override
    public void run() {
        try {
            if (controller.C != null) {
                if (controller.C) {
                    controller.evaluateJavascript(script.toString(), null);
                } else {
                    controller.loadUrl(url);
                }
            } else {
                // The first run tries evaluateJavascript. If it throws, the SDK level is logged,
                // url is loaded, and C=false makes later runs skip the attempt.
                try {
                    controller.evaluateJavascript(script.toString(), null);
                    controller.C = true;
                } catch (Throwable t) {
                    Logger.e(
                            controller.e_3,
                            "evaluateJavascript Exception: SDK version=" + Build.VERSION.SDK_INT + " " + t);

                    controller.loadUrl(url);
                    controller.C = false;
                }
            }
        } catch (Throwable e) {
            Logger.e(controller.e_3, "injectJavascript: " + e.toString());
        }
    }
}
