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

/**
 * One provider type for five bindings: id chooses what get() builds, and every call builds a new
 * instance.
 */
public final class SwitchingProvider1 implements Provider {
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final int id;

    /**
     * The first argument is ignored. What provider1 and provider2 must supply depends on id; a
     * wrong pairing fails with ClassCastException in get().
     */
    public SwitchingProvider1(Object unused, Provider provider1, Provider provider2, int id) {
        this.id = id;
        this.firstProvider = provider1;
        this.secondProvider = provider2;
    }

    @Override
    public final Object get() {
        int i = this.id;
        Provider provider1 = this.firstProvider;
        Provider provider2 = this.secondProvider;

        switch (i) {
            case 0:
                DaoSession daoSession = (DaoSession) provider1.get();
                OkHttpClient storage = (OkHttpClient) provider2.get();
                return new ArticleStateStore(daoSession, storage);

            case 1:
                Context context = (Context) provider1.get();
                DaoSession channelDaoSession = (DaoSession) provider2.get();
                return new ChannelStore(context, channelDaoSession);

            case 2:
                ChannelDatabase channelDatabase = (ChannelDatabase) provider1.get();
                Context listContext = (Context) provider2.get();
                return new LoadChannelList(channelDatabase, listContext);

            case 3:
                ChannelDatabase lastChannelDatabase = (ChannelDatabase) provider1.get();
                Context lastContext = (Context) provider2.get();
                return new LoadHomeChannel(lastChannelDatabase, lastContext);

            // Any id other than 0 to 3 lands here, so an unknown id quietly builds
            // PrefetchHomeChannel.
            default:
                ChannelDatabase prefetchChannelDatabase = (ChannelDatabase) provider1.get();
                ArticleDatabase articleDatabase = (ArticleDatabase) provider2.get();
                return new PrefetchHomeChannel(prefetchChannelDatabase, articleDatabase);
        }
    }
}
