/*
 * Contract for the loaded WebView provider: it lists feature names, hands out the webkit-to-compat
 * converter and creates a provider boundary per WebView.
 */
package webview.compat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface WebViewProviderFactory {
    String[] getSupportedFeatures();

    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();

    WebViewProviderBoundaryInterface createWebView(WebView webView);
}
