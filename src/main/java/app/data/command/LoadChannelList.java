/*
 * Builds the channel list from the ChannelStore's stored channels. It puts a favorites channel at
 * the front and appends a link channel when the link_enabled flag is true. The names and
 * identifiers of the two added channels come from string resources. Any exception is logged and
 * returned as a failed result.
 */
package app.data.command;

import usecase.Command;

import android.content.Context;
import android.content.res.Resources;

import java.util.List;

import resources.ResourceHolder;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.entity.LinkChannel;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ChannelDatabase;
import timber.log.Timber;
import app.data.store.ChannelStore;

public final class LoadChannelList implements Command {
    public final ChannelDatabase database;
    public final Context context;

    public LoadChannelList(ChannelDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // Void has no instances, so callers pass null; the cast is outside the try, so any other
        // argument throws to the caller.
        Void v = (Void) o;
        Context ctx = context;
        try {
            // getChannels must return a mutable list because elements are added below; an
            // unmodifiable list throws and the call fails.
            List list = ((ChannelStore) database).getChannels();
            Resources resources = ctx.getResources();
            // The favorites channel always comes first; the link channel is appended only when enabled.
            list.add(0, new FavoritesChannel(resources.getString(R.string.drawer_favorites), resources.getString(R.string.channel_favorites_uuid)));
            // The flag is read from the shared resources the Application keeps in ResourceHolder,
            // not from this command's context.
            if (ResourceHolder.resources.getBoolean(R.bool.link_enabled)) {
                list.add(new LinkChannel(resources.getString(R.string.drawer_links), resources.getString(R.string.channel_links_uuid)));
            }
            return new usecase.LoadChannelListResult(list);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.LoadChannelListResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
