/*
 * On every get(), maps the provided Application to its application Context. appHolder must yield a
 * Context, or the cast fails.
 */
package source;

import android.content.Context;

import javax.inject.Provider;

/**
 * Provides the application Context from the provider of the Application instance.
 */
public final class ContextFactory implements Provider {
    public final Provider appHolder;

    public ContextFactory(Provider appHolder, int kind) {
        this.appHolder = appHolder;
    }

    @Override
    public final Object get() {
        return ((Context) appHolder.get()).getApplicationContext();
    }
}
