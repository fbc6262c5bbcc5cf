/*
 * Page client for the controller WebView that turns WebView events into controller actions.
 * Finished ad-unit or index pages send a pageFinished message. Load errors on
 * mobileController.html and render-process loss go to the listener in controller.R, and a lost
 * renderer can also close the current ad and schedule a reload through RetryPreloadTask. It also
 * serves mraid.js from a local folder and lets controller.e claim URLs before the WebView
 * navigates.
 */
package app.controller.listeners;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ironsource.sdk.controller.A_2;
import com.ironsource.sdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

public final class ControllerWebViewClient extends WebViewClient {

    public ControllerWebViewClient(A_2 controller) {
        this.controller = controller;
    }

    public final A_2 controller;

    @Override
    public void onPageFinished(WebView view, String url) {

        Logger.i("onPageFinished", url);
        // Only URLs containing "adUnit" or "index.html" notify the controller; other pages just
        // get the default handling.
        if (url.contains("adUnit") || url.contains("index.html")) {
            com.ironsource.sdk.controller.q_2.a_2 pageFinishedEvent =
                    new com.ironsource.sdk.controller.q_2.a_2("pageFinished");
            String message = pageFinishedEvent.a();
            controller.b(message);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.i("onPageStarted", url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.i("onReceivedError", failingUrl + " " + description);

        // Errors from other URLs are only logged. For description "timeout" and code -8, the
        // listener receives "controller html - web-view receivedError on loading - timeout
        // (errorCode: -8)".
        if (failingUrl.contains("mobileController.html")) {
            if (controller.R != null) {
                String loadError = "controller html - web-view receivedError on loading - " + description;
                controller.R.onControllerLoadFailed(loadError + " (errorCode: " + errorCode + ")");
            }
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(26)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Log.e(
                controller.e_3, "Chromium process crashed - detail.didCrash(): " + detail.didCrash());

        String message;
        if (detail.didCrash()) {
            message = "Render process was observed to crash";
        } else {
            message = "Render process was killed by the system";
        }

        if (controller.R != null) {
            controller.R.onRenderProcessGone(message);
        }

        // Recovery runs only when controller.m is set. b0 is asked to close, then a
        // RetryPreloadTask carrying m's product and demand source is passed to controller.l if
        // controller.h accepts the product's name.
        if (controller.m != null) {
            if (controller.b0 != null) {
                ((com.ironsource.sdk.j.f_2) controller.b0).onCloseRequested();
            }
            A_2.a_2 retriesInfo = controller.m;
            com.ironsource.sdk.g.d_2.e product = retriesInfo.a;
            String demandSource = retriesInfo.b;

            if (controller.h(product.toString())) {
                RetryPreloadTask retry = new RetryPreloadTask();
                retry.controller = controller;
                retry.product = product;
                retry.demandSource = demandSource;
                controller.l(retry);
            }
        }
        // Returning true tells WebView the loss was handled, so the app process is not terminated.
        return true;
    }

    // Serves mraid.js requests from the controller's local folder when the file is present.
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        Logger.i("shouldInterceptRequest", url);
        URL parsedUrl = null;
        boolean mraidRequested = false;

        try {
            parsedUrl = new URL(url);
            // getFile includes the query string, so mraid.js anywhere in the path or query
            // matches; a malformed URL leaves the flag false.
            mraidRequested = parsedUrl.getFile().contains("mraid.js");
        } catch (MalformedURLException ignored) {
        }

        if (mraidRequested) {
            String fileName =
                    controller.D
                            + File.separator
                            + "mraid.js";

            File file = new File(fileName);

            try {
                // The WebView reads the script from this stream and closes it when done.
                FileInputStream script = new FileInputStream(file);
                return new WebResourceResponse(
                        "text/javascript",
                        "UTF-8",
                        script);
            } catch (FileNotFoundException e) {
                // ignore
            }
        }
        // A malformed URL, a non-mraid request or a missing mraid.js file ends here, and the
        // WebView loads the request normally.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.i("shouldOverrideUrlLoading", url);
        try {
            // When controller.e claims the URL, controller.b runs and true cancels the WebView's
            // own navigation. An exception there is printed and the default decision applies.
            if (controller.e(url)) {
                controller.b();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
