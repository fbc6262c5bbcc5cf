/*
 * Records a channel as recently used. execute casts its argument to a Channel and passes it to the
 * store behind the injected database, then wraps the outcome in an
 * UpdateLatestBrowsedChannelResult. Any exception becomes a failed result instead of leaving the
 * method.
 */
package app.data.command;

import usecase.UpdateLatestBrowsedChannelResult;
import usecase.Command;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ChannelDatabase;
import timber.log.Timber;
import app.data.store.ChannelStore;

public final class UpdateLatestBrowsedChannel implements Command {
    public final ChannelDatabase database;

    public UpdateLatestBrowsedChannel(ChannelDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        Channel channel = (Channel) o;
        try {
            ((ChannelStore) database).recordUse(channel);
            return new UpdateLatestBrowsedChannelResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new UpdateLatestBrowsedChannelResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
