/*
 * Builds one of seven data-layer objects from a single upstream provider, chosen by the id fixed
 * at construction; each get() reads the provider and returns a new instance, with nothing cached.
 */
package di;

import javax.inject.Provider;

import app.data.command.LoadSetting;
import app.data.command.RemoveFavoriteArticle;
import app.data.command.SaveFavoriteArticle;
import app.data.command.SaveSetting;
import app.data.command.LoadImages;
import app.data.command.UnmuteArticle;
import app.data.store.ImageScraper;
import app.data.store.SettingStore;

import okhttp3.OkHttpClient;

import repository.ArticleDatabase;

public final class SwitchingProvider2 implements Provider {
    public final int id;
    public final Provider provider;

    /**
     * The first argument is ignored, and the type the provider must yield depends on id:
     * OkHttpClient for 0, ArticleDatabase for 1, 4 and 5, ImageScraper for 2, and SettingStore for
     * 3 and every other id.
     */
    public SwitchingProvider2(Object unused, Provider provider, int id) {
        this.id = id;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                return new ImageScraper((OkHttpClient) this.provider.get());
            case 1:
                return new SaveFavoriteArticle((ArticleDatabase) this.provider.get());
            case 2:
                return new LoadImages((ImageScraper) this.provider.get());
            case 3:
                return new LoadSetting((SettingStore) this.provider.get());
            case 4:
                return new RemoveFavoriteArticle((ArticleDatabase) this.provider.get());
            case 5:
                return new UnmuteArticle((ArticleDatabase) this.provider.get());
            // Any id outside 0 to 5 falls through to SaveSetting instead of failing.
            default:
                return new SaveSetting((SettingStore) this.provider.get());
        }
    }
}
