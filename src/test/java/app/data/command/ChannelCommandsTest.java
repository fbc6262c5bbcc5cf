/*
 * Runs the channel commands against the seeded channel data and checks their results. Each test
 * starts from Helpers.reset and drives command providers through Helpers.run, reading the Result's
 * success flag and its untyped data. channelList is the common entry point: the other tests take
 * channels from it and pass them back to the record-use, home, prefetch and source-filter
 * commands. The prefetch test adds a FeedServer channel to ChannelCache so that the commands can
 * resolve a channel with live feeds.
 */
package app.data.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import app.channels.ChannelCache;
import app.data.store.ChannelStore;

import di.ComponentHolder;

import java.util.ArrayList;
import java.util.List;

import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.entity.LinkChannel;
import net.pelbera.bulknavi.domain.entity.PseudoChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Helpers;

import usecase.Result;

@RunWith(RobolectricTestRunner.class)
public class ChannelCommandsTest {
    /**
     * Field initialisers run when JUnit builds the test instance, so the holder exists before
     * setUp calls Helpers.reset; its providers are only run after the reset.
     */
    private final ComponentHolder c = Helpers.component();

    @Before
    public void setUp() {
        Helpers.reset();
    }

    private List<Channel> channelList() throws InterruptedException {
        // The cast below is unchecked, so the success assertion makes a failed command stop here
        // instead of failing later on a bad cast or a null list.
        Result result = Helpers.run(c.channelListProvider, null);
        assertTrue(result.isSuccess());
        return (List<Channel>) result.data;
    }

    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) {
            names.add(channel.name);
        }
        return names;
    }

    @Test
    public void drawerChannelList() throws Exception {
        List<Channel> channels = channelList();

        // The favorites channel is first and the link channel is last, with the seeded content
        // channels between them in their stored order.
        assertEquals(List.of("Favorites", "News", "Technology", "Science", "Sports", "Links"), names(channels));
        assertTrue(channels.get(0) instanceof FavoritesChannel);
        assertEquals("channel-favorites", channels.get(0).uuid);
        assertTrue(channels.get(5) instanceof LinkChannel);
        assertEquals(3, channels.get(1).articleSources.size());
        assertTrue(channels.get(1).articleSources.get(0).enable);
    }

    @Test
    public void channelUseHistory() throws Exception {
        List<Channel> channels = channelList();
        // Uses News, Technology, Science, Sports, then Technology again. The 5 ms sleep gives each
        // use a different time, so the ordering by recency is deterministic.
        for (int i : new int[] {1, 2, 3, 4, 2}) {
            assertTrue(Helpers.run(c.recordChannelUseProvider, channels.get(i)).isSuccess());
            Thread.sleep(5);
        }

        // The last channel recorded wins, even though Technology was also used earlier.
        assertEquals("Technology", ((Channel) Helpers.run(c.loadLastUsedChannelProvider, null).data).name);
        // Newest first and each channel only once: Technology's repeat moves it to the front
        // instead of adding a fifth entry, so a limit of 5 still yields 4 names.
        assertEquals(List.of("Technology", "Sports", "Science", "News"),
                names((List<Channel>) Helpers.run(c.channelHistoryProvider, 5).data));
        // A limit of 2 cuts the same recency order after its first two entries.
        assertEquals(List.of("Technology", "Sports"),
                names((List<Channel>) Helpers.run(c.channelHistoryProvider, 2).data));
    }

    @Test
    public void homeChannelFallsBackToLastBrowsed() throws Exception {
        // Nothing saved: the pseudo channel "last browsed", which is then saved.
        Channel home = (Channel) Helpers.run(c.loadLastBrowsedChannelProvider, null).data;
        assertTrue(home instanceof PseudoChannel);
        assertEquals(PseudoChannel.LAST_BROWSED_CHANNEL_UUID, PreferenceManager.getDefaultSharedPreferences(Helpers.app())
                .getString(ChannelStore.homeChannelPrefKey, null));

        // A saved channel that no longer exists, and a cleared home channel, fall back the same way.
        PreferenceManager.getDefaultSharedPreferences(Helpers.app()).edit()
                .putString(ChannelStore.homeChannelPrefKey, "gone").commit();
        assertTrue(Helpers.run(c.loadLastBrowsedChannelProvider, null).data instanceof PseudoChannel);
        // Sets News as the home channel so that the null call below really clears a saved value.
        Helpers.run(c.homeChannelProvider, channelList().get(1));
        assertTrue(Helpers.run(c.homeChannelProvider, null).isSuccess());
        assertTrue(Helpers.run(c.loadLastBrowsedChannelProvider, null).data instanceof PseudoChannel);
    }

    @Test
    public void prefetchHomeChannelArticles() throws Exception {
        FeedServer feeds = new FeedServer();
        try {
            Channel channel = feeds.channel();
            ChannelCache.instance.setChannels(List.of(channel));
            Helpers.run(c.homeChannelProvider, channel);

            assertTrue(Helpers.run(c.prefetchLastChannelProvider, null).isSuccess());
            // Only the two enabled sources are fetched; the disabled c.rss is never requested.
            assertEquals(2, feeds.asked.size());

            // The next load of that channel takes the prefetched articles once.
            List<Article> articles = (List<Article>) Helpers.run(c.loadArticlesProvider, channel).data;
            // 2 RSS items plus 2 RDF items give 4 articles, and the unchanged request count shows
            // they came from the prefetch rather than the network.
            assertEquals(4, articles.size());
            assertEquals(2, feeds.asked.size());
            Helpers.run(c.loadArticlesProvider, channel);
            // The prefetched articles are used once: a second load fetches both feeds again,
            // taking the count from 2 to 4.
            assertEquals(4, feeds.asked.size());
        } finally {
            feeds.server.shutdown();
        }
    }

    @Test
    public void whichSourcesOfAChannelAreShown() throws Exception {
        // The sources picker changes the cached channel itself, then saves it.
        Channel news = channelList().get(1);
        // Flags are changed on the cached object itself, as the picker does, before each save.
        news.articleSources.get(0).enable = false;
        assertTrue(Helpers.run(c.saveSourceFiltersProvider, news).isSuccess());
        news.articleSources.get(0).enable = true;
        news.articleSources.get(1).enable = false;
        assertTrue(Helpers.run(c.saveSourceFiltersProvider, news).isSuccess());
        // The list still returns the very object that was changed, so in-memory edits are visible
        // without a reload.
        assertSame(news, channelList().get(1));

        // A new process reads the choice back from the table.
        Helpers.reset();
        Channel shown = channelList().get(1);
        // Only the second save persists: the first source is back on, the second is off and the
        // third was never touched.
        assertTrue(shown.articleSources.get(0).enable);
        assertFalse(shown.articleSources.get(1).enable);
        assertTrue(shown.articleSources.get(2).enable);
    }
}
