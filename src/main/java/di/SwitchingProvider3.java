/*
 * Builds one of seven data-layer objects from a single upstream provider, chosen by the id fixed
 * at construction; every get() reads the provider again and returns a new instance.
 */
package di;

import javax.inject.Provider;

import android.content.Context;

import app.data.command.UpdateLatestBrowsedChannel;
import app.data.command.ResetMuteArticles;
import app.data.command.LoadArticles;
import app.data.command.LoadLastUsedChannel;
import app.data.command.MarkArticleAsRead;
import app.data.command.UpdateArticleSources;
import app.data.store.LinkStore;

import repository.ArticleDatabase;
import repository.ChannelDatabase;

public final class SwitchingProvider3 implements Provider {
    public final int id;
    public final Provider provider;

    /**
     * The first argument is ignored; the provider must yield a Context for id 0, an
     * ArticleDatabase for ids 1, 3 and 4, and a ChannelDatabase for id 2, id 5 and any other id,
     * or the cast in get() throws ClassCastException.
     */
    public SwitchingProvider3(Object unused, Provider provider, int id) {
        this.id = id;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        switch (this.id) {
            case 0:
                return new LinkStore((Context) this.provider.get());
            case 1:
                return new LoadArticles((ArticleDatabase) this.provider.get());
            case 2:
                return new LoadLastUsedChannel((ChannelDatabase) this.provider.get());
            case 3:
                return new MarkArticleAsRead((ArticleDatabase) this.provider.get());
            case 4:
                return new ResetMuteArticles((ArticleDatabase) this.provider.get());
            case 5:
                return new UpdateArticleSources((ChannelDatabase) this.provider.get());
            // Any id other than 0 to 5 builds UpdateLatestBrowsedChannel rather than failing.
            default:
                return new UpdateLatestBrowsedChannel((ChannelDatabase) this.provider.get());
        }
    }
}
