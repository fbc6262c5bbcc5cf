/*
 * Runs the stored script through the holder's evaluateJavascript call with no result callback. The
 * fields must be set before run, and any Throwable is caught and logged with the ad unit name and
 * API level.
 */
package app.fentador;

import android.os.Build;
import android.util.Log;

import com.ironsource.sdk.b.b_2;

public final class JsInjectTask implements Runnable {

    public String script;
    public b_2 webViewHolder;
    public String adUnitName;

    @Override
    public final void run() {
        b_2 holder = webViewHolder;
        try {
            holder.c.evaluateJavascript(script, null);
        } catch (Throwable e) {
            Log.e(holder.e, "injectJavaScriptIntoWebView | Error while trying inject JS into external adUnit: " + adUnitName + "Android API level: " + Build.VERSION.SDK_INT);
        }
    }
}
