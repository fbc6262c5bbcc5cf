/*
 * Builds one of five data-layer objects from two upstream providers, with the id fixed at
 * construction choosing which. Every get() call asks both providers again and constructs a fresh
 * instance; nothing is cached here.
 */
package di;

import javax.inject.Provider;

import android.content.Context;

import app.data.command.LoadChannelList;
import app.data.command.LoadHomeChannel;
import app.data.command.PrefetchHomeChannel;
import app.data.store.ArticleStateStore;
import app.data.store.ChannelStore;

import okhttp3.OkHttpClient;

import net.pelbera.bulknavi.domain.entity.DaoSession;

import repository.ArticleDatabase;
import repository.ChannelDatabase;

public final class SwitchingProvider1 implements Provider {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final int id;

    /**
     * The first argument is ignored; provider1 and provider2 must yield the types the chosen id
     * casts to, and their roles change between ids, e.g. id 1 wants a Context first and a
     * DaoSession second, while id 2 wants a ChannelDatabase first and a Context second.
     */
    public SwitchingProvider1(Object unused, Provider provider1, Provider provider2, int id) {
        this.id = id;
        this.firstProvider = provider1;
        this.secondProvider = provider2;
    }

    @Override
    public final Object get() {
        // A provider of the wrong type is only detected here, as a ClassCastException when get()
        // runs, not when this object is constructed.
        switch (this.id) {
            case 0:
                DaoSession daoSession = (DaoSession) firstProvider.get();
                OkHttpClient httpClient = (OkHttpClient) secondProvider.get();
                return new ArticleStateStore(daoSession, httpClient);

            case 1:
                Context context = (Context) firstProvider.get();
                DaoSession channelDaoSession = (DaoSession) secondProvider.get();
                return new ChannelStore(context, channelDaoSession);

            case 2:
                ChannelDatabase channelDatabase = (ChannelDatabase) firstProvider.get();
                Context listContext = (Context) secondProvider.get();
                return new LoadChannelList(channelDatabase, listContext);

            case 3:
                ChannelDatabase lastChannelDatabase = (ChannelDatabase) firstProvider.get();
                Context lastContext = (Context) secondProvider.get();
                return new LoadHomeChannel(lastChannelDatabase, lastContext);

            // Any id other than 0 to 3 lands here, so an unknown id quietly builds
            // PrefetchHomeChannel.
            default:
                ChannelDatabase prefetchChannelDatabase = (ChannelDatabase) firstProvider.get();
                ArticleDatabase articleDatabase = (ArticleDatabase) secondProvider.get();
                return new PrefetchHomeChannel(prefetchChannelDatabase, articleDatabase);
        }
    }
}
