package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import di.ComponentHolder;

import java.util.List;

import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;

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
    public void channelListsAreCopies() throws Exception {
        ComponentHolder c = Helpers.component();
        List<Channel> first = (List<Channel>) Helpers.run(c.firstRepositorySourceUseCaseProvider, null).data;
        first.get(1).articleSources.get(0).enable = false;
        first.clear();

        // The list got before (with Favorites and Links added, then changed) left the cache alone.
        List<Channel> second = (List<Channel>) Helpers.run(c.firstRepositorySourceUseCaseProvider, null).data;
        assertEquals(6, second.size());
        assertTrue(second.get(0) instanceof FavoritesChannel);
        assertTrue(second.get(1).articleSources.get(0).enable);
    }
}
