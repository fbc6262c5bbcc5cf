/*
 * A command that passes a count limit to the channel store and wraps the recent channels in a
 * result.
 */
package app.data.command;

import usecase.Command;

import java.util.ArrayList;

import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ChannelDatabase;
import timber.log.Timber;
import app.data.store.ChannelStore;

/**
 * Returns the store's recent channels, at most the given number.
 */
public final class LoadChannelHistory implements Command {
    public final ChannelDatabase database;

    public LoadChannelHistory(ChannelDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // This cast is outside the try, so an argument that is not an Integer throws to the
        // caller.
        Integer limit = (Integer) o;
        try {
            // A null argument throws on unboxing inside the try, so it becomes a failed result
            // rather than a crash.
            int count = limit;
            // The database must be a ChannelStore; otherwise the cast fails inside the try and a
            // failed result is returned.
            ArrayList list = ((ChannelStore) database).getRecentChannels(count);
            return new usecase.LoadChannelHistoryResult(list);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.LoadChannelHistoryResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
