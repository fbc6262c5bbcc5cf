/*
 * A command that saves a channel's current source flags as its source filter through the channel
 * store. ChannelActionDialog runs it after it changes the flags on the channel.
 */
package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ChannelDatabase;
import timber.log.Timber;
import app.data.store.ChannelStore;

public final class UpdateArticleSources implements Command {
    public final ChannelDatabase database;

    public UpdateArticleSources(ChannelDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // The cast is outside the try, so an argument that is not a Channel throws to the caller.
        Channel channel = (Channel) o;
        try {
            ((ChannelStore) database).saveSourceFilters(channel);
            return new usecase.UpdateArticleSourcesResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.UpdateArticleSourcesResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
