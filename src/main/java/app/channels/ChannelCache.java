/*
 * A process-wide cache of the channels and the hidden-source rows, guarded by one static lock.
 */
package app.channels;

import java.util.ArrayList;
import java.util.List;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FilteredArticleSource;

/**
 * The loaded channels and the hidden sources, shared by all ChannelStores. Channels go in and out
 * as new lists of the same Channel objects, so a caller that adds to the list it got changes
 * nothing here, while a source toggled on a channel is seen by every holder of that channel.
 */
public final class ChannelCache {
    public static final ChannelCache instance = new ChannelCache();
    /**
     * Static, so every access through any reference to the cache waits on the same lock.
     */
    public static final Object lock = new Object();
    public ArrayList<Channel> channels;
    public List<FilteredArticleSource> filteredSources;

    /**
     * A new list of the cached channels, or null when none are cached.
     */
    public final ArrayList<Channel> getChannels() {
        synchronized (lock) {
            // Null stays distinct from an empty list, so callers can tell "never loaded" apart
            // from "no channels".
            return channels == null ? null : new ArrayList<>(channels);
        }
    }

    public final void setChannels(List<Channel> list) {
        synchronized (lock) {
            // The given list is copied, so later edits the caller makes to it do not show here.
            channels = new ArrayList<>(list);
        }
    }

    public final void setFilteredSources(List<FilteredArticleSource> list) {
        synchronized (lock) {
            // Unlike the channels, this list is stored as given, not copied.
            filteredSources = list;
        }
    }

    public final void clearFilteredSources() {
        synchronized (lock) {
            filteredSources = null;
        }
    }
}
