package app.controller.listeners;

import android.webkit.JavascriptInterface;

import messaging.MessagingTokenHolder;

/**
 * JavaScript bridge that exposes a messaging token to the WebView.
 * Returns the token from {@link MessagingTokenHolder} only on the first call;
 * subsequent calls return an empty string.
 */
public final class MessagingTokenBridge {

    @JavascriptInterface
    public String getTokenForMessaging() {
        if (tokenRequested) {
            return "";
        }

        tokenRequested = true;
        return tokenHolder.token;
    }

    /**
     * Starts false and is never reset, so only the first JavaScript call gets the token.
     */
    public boolean tokenRequested;

    public MessagingTokenHolder tokenHolder;
}
