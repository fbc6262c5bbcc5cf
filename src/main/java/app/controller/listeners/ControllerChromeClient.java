/*
 * Chrome client for the controller WebView. It supplies a blank full-screen view while video
 * loads, logs console output, and opens popup windows in new WebViews whose navigations go to
 * OpenUrlWebViewClient. It also swaps fullscreen custom views into controller.u while hiding the
 * controller, with controller.t and v_3 holding the current custom view and its callback between
 * show and hide.
 */
package app.controller.listeners;

import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ironsource.sdk.controller.A_2;
import com.ironsource.sdk.utils.Logger;

public final class ControllerChromeClient extends WebChromeClient {

    public ControllerChromeClient(A_2 controller) {
        this.controller = controller;
    }

    public final A_2 controller;

    @Override
    public View getVideoLoadingProgressView() {
        FrameLayout container = new FrameLayout(controller.getContext());
        container.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        Logger.i(
                "MyApplication",
                cm.message()
                        + " -- From line "
                        + cm.lineNumber()
                        + " of "
                        + cm.sourceId());
        // Returning true marks the console message handled once it is logged.
        return true;
    }

    @Override
    public boolean onCreateWindow(
            WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = new WebView(view.getContext());
        // The popup reuses this chrome client, so its own popups and custom views go through the
        // same controller.
        newWebView.setWebChromeClient(this);
        newWebView.setWebViewClient(new OpenUrlWebViewClient(controller));
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        // sendToTarget delivers the transport back to WebView; without it the new window is never
        // attached.
        resultMsg.sendToTarget();
        Logger.i("onCreateWindow", "onCreateWindow");
        return true;
    }

    @Override
    public void onHideCustomView() {
        Logger.i("Test", "onHideCustomView");
        if (controller.t == null) return;
        controller.t.setVisibility(View.GONE);
        controller.u.removeView(controller.t);
        controller.t = null;
        controller.u.setVisibility(View.GONE);
        // The callback is told only after the view is removed and t cleared, and then the
        // controller is shown again.
        controller.v_3.onCustomViewHidden();
        controller.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Logger.i("Test", "onShowCustomView");
        controller.setVisibility(View.GONE);
        // The controller is hidden before this check. While one custom view is shown, a second one
        // is refused through its own callback.
        if (controller.t != null) {
            Logger.i("Test", "mCustomView != null");
            callback.onCustomViewHidden();
            return;
        }
        Logger.i("Test", "mCustomView == null");
        controller.u.addView(view);
        controller.t = view;
        controller.v_3 = callback;
        controller.u.setVisibility(View.VISIBLE);
    }
}
