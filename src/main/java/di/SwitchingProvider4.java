/*
 * Builds one of six data-layer objects from one upstream provider according to the id given at
 * construction, constructing a fresh instance on each get() call.
 */
package di;

import javax.inject.Provider;

import android.content.Context;

import app.data.command.LoadChannelHistory;
import app.data.command.LoadLinks;
import app.data.command.MuteArticle2;
import app.data.command.SaveImage;
import app.data.command.SaveHomeChannel;
import app.data.store.LinkStore;
import app.data.store.ImageScraper;
import app.data.store.SettingStore;

import repository.ArticleDatabase;
import repository.ChannelDatabase;

public final class SwitchingProvider4 implements Provider {
    public final int id;
    public final Provider provider;

    /**
     * The first argument is ignored; the provider must supply a Context for id 0, a
     * ChannelDatabase for id 1 and the default, a LinkStore for 2, an ArticleDatabase for 3 and an
     * ImageScraper for 4.
     */
    public SwitchingProvider4(Object unused, Provider provider, int id) {
        this.id = id;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                return new SettingStore((Context) this.provider.get());
            case 1:
                return new LoadChannelHistory((ChannelDatabase) this.provider.get());
            case 2:
                return new LoadLinks((LinkStore) this.provider.get());
            case 3:
                return new MuteArticle2((ArticleDatabase) this.provider.get());
            case 4:
                return new SaveImage((ImageScraper) this.provider.get());
            // Ids other than 0 to 4 all build SaveHomeChannel.
            default:
                return new SaveHomeChannel((ChannelDatabase) this.provider.get());
        }
    }
}
