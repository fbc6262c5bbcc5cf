package webview.compat;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

import webmessage.ReplyProxy;

/**
 * Compat-side reply proxy that holds the boundary proxy it wraps.
 */
public final class JsReplyProxyPeer extends ReplyProxy {
    public JsReplyProxyBoundaryInterface peer;
}
