package source;

import android.content.Context;

import javax.inject.Provider;

/**
 * Provides the application Context from the provider of the Application instance.
 */
public final class SourceFactory implements Provider {
    public final Provider appHolder;

    public SourceFactory(Provider appHolder, int kind) {
        this.appHolder = appHolder;
    }

    @Override
    public final Object get() {
        Context context = ((Context) appHolder.get()).getApplicationContext();
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return context;
    }
}
