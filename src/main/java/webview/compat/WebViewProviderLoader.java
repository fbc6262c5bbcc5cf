/*
 * Loads the WebView provider factory once, during static initialization, and exposes it as
 * factory. CompatConverterHolder and SupportedFeatures read factory in their own initializers, so
 * touching them triggers this load first.
 */
package webview.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import glue.GlueLoader;

import boundary.BoundaryProxies;

import app.eventbus.MultiTypeHolder;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public abstract class WebViewProviderLoader {

    public static final WebViewProviderFactory factory = getWebViewProviderFactory();

    private static WebViewProviderFactory getWebViewProviderFactory() {
        try {
            InvocationHandler factoryHandler = GlueLoader.loadFactoryHandler();
            // The raw invocation handler is cast to the typed boundary interface and stored as the
            // target of a kind 2 MultiTypeHolder, which is returned as the factory.
            WebViewProviderFactoryBoundaryInterface boundaryInterface = (WebViewProviderFactoryBoundaryInterface)
                    BoundaryProxies.castTo(WebViewProviderFactoryBoundaryInterface.class, factoryHandler);
            MultiTypeHolder holder = new MultiTypeHolder(2, false);
            holder.target = boundaryInterface;
            return holder;
        } catch (IllegalAccessException e) {
            // Reflection failures other than a missing class are rethrown unchecked; thrown from
            // the static initializer they make class initialization fail.
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            // A missing class does not fail; a RetryPreloadTask is returned as the factory
            // instead.
            return new RetryPreloadTask();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

}
