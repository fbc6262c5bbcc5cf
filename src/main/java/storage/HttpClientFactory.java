/*
 * Each get() builds a new OkHttpClient with default settings. Sharing one client depends on the
 * component calling get() only once.
 */
package storage;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Provides the HTTP client; the component memoises it, so feeds, page scrapes and image downloads
 * share one client.
 */
public final class HttpClientFactory implements Provider {
    public HttpClientFactory(Provider appHolder) {
    }

    @Override
    public final Object get() {
        return new OkHttpClient();
    }
}
