/*
 * Adapts a boundary reply proxy to JavaScriptReplyProxy; postMessage forwards each string to peer,
 * which must be set first.
 */
package webview.compat;

import androidx.webkit.JavaScriptReplyProxy;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class JsReplyProxyPeer extends JavaScriptReplyProxy {
    public JsReplyProxyBoundaryInterface peer;

    @Override
    public final void postMessage(String message) {
        this.peer.postMessage(message);
    }
}
