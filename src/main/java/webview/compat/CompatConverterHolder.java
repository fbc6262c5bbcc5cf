/*
 * Holds the provider's webkit-to-compat converter, read once at class initialization, under kind
 * 3.
 */
package webview.compat;

public abstract class CompatConverterHolder {
    public static final ObjectHolder compatConverter = new ObjectHolder(
            WebViewProviderLoader.factory.getWebkitToCompatConverter(),
            3);
}
