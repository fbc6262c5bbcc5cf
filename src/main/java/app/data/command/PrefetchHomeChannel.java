/*
 * Reads the same home-channel preference as LoadHomeChannel and, when it names a channel the store
 * finds, asks the article store to load that channel's articles; the articles are not returned.
 * Unlike LoadHomeChannel, it never falls back to another channel or writes the preference.
 */
package app.data.command;

import usecase.Command;

import android.content.SharedPreferences;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ArticleDatabase;
import repository.ChannelDatabase;
import timber.log.Timber;
import app.data.store.ArticleStateStore;
import app.data.store.ChannelStore;

/**
 * Loads the saved home channel's articles ahead of time. The result carries no data.
 */
public final class PrefetchHomeChannel implements Command {
    public final ChannelDatabase database;
    public final ArticleDatabase articleDatabase;

    public PrefetchHomeChannel(ChannelDatabase database, ArticleDatabase articleDatabase) {
        this.database = database;
        this.articleDatabase = articleDatabase;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // Unused; it is cast outside the try, so only null or a Void is accepted.
        Void v = (Void) o;
        try {
            // Both databases must be the store classes cast here; a wrong type is caught and
            // returned as a failed result.
            ChannelStore channelStore = (ChannelStore) database;
            SharedPreferences prefs = channelStore.prefs;
            String key = ChannelStore.homeChannelPrefKey;
            Channel channel = null;
            String uuid = prefs.getString(key, null);
            // When nothing is saved, or the UUID resolves to null, nothing is prefetched and the
            // result is still success.
            if (uuid != null) {
                channel = channelStore.findChannel(uuid);
            }
            // Favorites are stored locally, so only real channels are prefetched.
            if (channel != null && !(channel instanceof FavoritesChannel)) {
                ((ArticleStateStore) articleDatabase).loadArticles(channel, true);
                // Logged at debug level, which ReportingTree drops.
                Timber.d("PREFETCH");
            }
            return new usecase.PrefetchHomeChannelResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            // An error inside loadArticles is also logged and turned into a failed result.
            Timber.e(e);
            return new usecase.PrefetchHomeChannelResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
