package app.channels;

import java.util.ArrayList;
import java.util.List;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FilteredArticleSource;

/**
 * The loaded channels and the hidden sources, shared by all ChannelStores. Channels go in and out
 * as copies (list and channels), so a caller that adds to the list it got or toggles a source
 * changes nothing here.
 */
public final class ChannelCache {
    public static final ChannelCache instance = new ChannelCache();
    public static final Object lock = new Object();
    public ArrayList<Channel> channels;
    public List<FilteredArticleSource> filteredSources;

    /**
     * A copy of the cached channels, or null when none are cached.
     */
    public final ArrayList<Channel> getChannels() {
        synchronized (lock) {
            return channels == null ? null : copy(channels);
        }
    }

    public final void setChannels(List<Channel> list) {
        synchronized (lock) {
            channels = copy(list);
        }
    }

    public final void setFilteredSources(List<FilteredArticleSource> list) {
        synchronized (lock) {
            filteredSources = list;
        }
    }

    public final void clearFilteredSources() {
        synchronized (lock) {
            filteredSources = null;
        }
    }

    private static ArrayList<Channel> copy(List<Channel> list) {
        ArrayList<Channel> copies = new ArrayList<>(list.size());
        for (Channel channel : list) {
            copies.add(new Channel(channel));
        }
        return copies;
    }
}
