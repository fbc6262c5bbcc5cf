/*
 * Writes or clears the home channel preference in the channel store and returns no value. After a
 * clear, LoadHomeChannel falls back to the pseudo channel and stores that UUID again.
 */
package app.data.command;

import usecase.Command;

import android.content.SharedPreferences;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ChannelDatabase;
import timber.log.Timber;
import app.data.store.ChannelStore;

/**
 * Stores the home channel UUID under the key that LoadHomeChannel and PrefetchHomeChannel
 * read.
 */
public final class SaveHomeChannel implements Command {
    public final ChannelDatabase database;

    public SaveHomeChannel(ChannelDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // The cast is outside the try, so an argument that is neither a Channel nor null throws to
        // the caller.
        Channel channel = (Channel) o;
        ChannelDatabase channelDatabase = database;
        try {
            // A null channel clears the stored preference.
            if (channel == null) {
                SharedPreferences.Editor editor = ((ChannelStore) channelDatabase).prefs.edit();
                editor.remove(ChannelStore.homeChannelPrefKey);
                editor.apply();
            } else {
                SharedPreferences.Editor editor = ((ChannelStore) channelDatabase).prefs.edit();
                // Only the UUID is kept; LoadHomeChannel looks the channel up again from it.
                editor.putString(ChannelStore.homeChannelPrefKey, channel.uuid);
                // With apply, reads in the same process see the new value at once, while the disk
                // write happens in the background.
                editor.apply();
            }
            return new usecase.SaveHomeChannelResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            // Because of apply, disk write errors are not reported here; only failures that come
            // before it, such as a wrong database type, give a failed result.
            Timber.e(e);
            return new usecase.SaveHomeChannelResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
