/*
 * Copies the provider's supported feature names into a set once, when the class is first
 * initialized.
 */
package webview.compat;

import java.util.Arrays;
import java.util.HashSet;

public abstract class SupportedFeatures {
    public static final HashSet supportedFeatures = new HashSet<>(Arrays.asList(WebViewProviderLoader.factory.getSupportedFeatures()));
}
