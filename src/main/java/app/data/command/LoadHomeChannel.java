/*
 * Reads the home channel UUID from the store's preferences and resolves it to a channel. If no
 * channel results, it uses the pseudo last-browsed channel and saves that UUID as the new home. On
 * success a channel is always returned.
 */
package app.data.command;

import usecase.Command;

import android.content.Context;
import android.content.SharedPreferences;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.PseudoChannel;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ChannelDatabase;
import timber.log.Timber;
import app.data.store.ChannelStore;

/**
 * Resolves the home channel from preferences and falls back to the pseudo last-browsed channel.
 */
public final class LoadHomeChannel implements Command {
    public final ChannelDatabase database;
    public final Context context;

    public LoadHomeChannel(ChannelDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // The argument is unused, and it must be null or a Void because the cast is outside the
        // try.
        Void v = (Void) o;
        ChannelDatabase channelDatabase = database;
        try {
            ChannelStore channelStore = (ChannelStore) channelDatabase;
            // The preferences live on ChannelStore, so the database must be of that class.
            SharedPreferences prefs = channelStore.prefs;
            // Same key as SaveHomeChannel and PrefetchHomeChannel.
            String key = ChannelStore.homeChannelPrefKey;
            Channel channel = null;
            String uuid = prefs.getString(key, null);
            // If the stored UUID resolves to null, the fallback below replaces it, the same as
            // when no value is stored.
            if (uuid != null) {
                channel = channelStore.findChannel(uuid);
            }
            // Fall back to the pseudo "last browsed" channel and remember it.
            if (channel == null) {
                channel = PseudoChannel.getLastBrowsedChannel(context);
                SharedPreferences.Editor editor = ((ChannelStore) channelDatabase).prefs.edit();
                // Once this is stored, later loads and PrefetchHomeChannel read the pseudo
                // channel's UUID instead of finding the key empty.
                editor.putString(key, channel.uuid);
                // apply writes to disk in the background, so the result returns without waiting.
                editor.apply();
            }
            return new usecase.LoadHomeChannelResult(channel);
        } catch (Exception e) {
            Timber.e(e);
            // Failures of findChannel or of the pseudo-channel lookup come back as a failed result
            // with no channel.
            return new usecase.LoadHomeChannelResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
