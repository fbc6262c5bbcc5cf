/*
 * Keeps popup WebViews from navigating themselves: each URL is handed to OpenUrlActivity, started
 * from the context that controller.W.a() returns.
 */
package app.controller.listeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ironsource.sdk.controller.A_2;
import com.ironsource.sdk.controller.OpenUrlActivity;
import com.ironsource.sdk.utils.Logger;

/**
 * WebViewClient used by {@link ControllerChromeClient#onCreateWindow} for popped-up web-views;
 * opens each navigation in {@link OpenUrlActivity}.
 */
public final class OpenUrlWebViewClient extends WebViewClient {

    public OpenUrlWebViewClient(A_2 controller) {
        this.controller = controller;
    }

    public final A_2 controller;

    @TargetApi(26)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Logger.e(
                controller.e_3, "Chromium process crashed - detail.didCrash(): " + detail.didCrash());
        // Returning true after logging counts the renderer loss as handled, so the app process is
        // not killed.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = controller.W.a();

        Intent intent = new Intent(context, OpenUrlActivity.class);
        // The URL goes under the key A_2.c and false under A_2.d_4; returning true cancels the
        // popup's own load.
        intent.putExtra(A_2.c, url);
        intent.putExtra(A_2.d_4, false);
        context.startActivity(intent);
        return true;
    }
}
