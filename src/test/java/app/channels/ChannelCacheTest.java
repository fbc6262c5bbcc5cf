/*
 * Checks that each channel-list load returns a fresh list but the same cached channel objects.
 * Clearing a returned list therefore cannot empty the cache.
 */
package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import di.ComponentHolder;

import java.util.List;

import net.pelbera.bulknavi.domain.entity.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
public class ChannelCacheTest {

    @Before
    public void setUp() {
        Helpers.reset();
    }

    @Test
    public void channelListsAreNewListsOfTheSameChannels() throws Exception {
        ComponentHolder c = Helpers.component();
        List<Channel> first = (List<Channel>) Helpers.run(c.channelListProvider, null).data;
        // This keeps a reference to compare by identity after the next load.
        Channel news = first.get(1);
        first.clear();

        // The list got before (with Favorites and Links added, then cleared) left the cache alone;
        // the channels in it are the cached ones.
        List<Channel> second = (List<Channel>) Helpers.run(c.channelListProvider, null).data;
        // The second load still has all six entries, so the clear on the first list did not reach
        // the cache.
        assertEquals(6, second.size());
        // assertSame checks identity, not equality: the very same cached object comes back.
        assertSame(news, second.get(1));
    }
}
