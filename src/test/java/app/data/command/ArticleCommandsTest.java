/*
 * Runs the article commands end to end against a local FeedServer and the Application's DAO
 * session. Each command comes from a component provider, is run through Helpers.run, and its
 * Result is checked. load() asserts success before returning the list. Read, mute and favourite
 * state is stored in the database and shows up in later loads. The favourites channel is served
 * from stored favourites without asking the feeds. setUp calls Helpers.reset and starts a new
 * FeedServer, and tearDown shuts it down.
 */
package app.data.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import di.ComponentHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoriteArticle;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.entity.MuteArticle;
import net.pelbera.bulknavi.domain.entity.ReadArticle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Helpers;

import usecase.Result;

@RunWith(RobolectricTestRunner.class)
public class ArticleCommandsTest {
    /**
     * Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000. The long literal keeps 31 * DAY =
     * 2,678,400,000 from overflowing int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final BulkNaviApplication app = Helpers.app();
    private final ComponentHolder c = app.appComponent;
    /**
     * This is replaced in every setUp and shut down in tearDown, so each test has its own server
     * and request log.
     */
    private FeedServer feeds;

    @Before
    public void setUp() throws Exception {
        Helpers.reset();
        feeds = new FeedServer();
    }

    @After
    public void tearDown() throws Exception {
        feeds.server.shutdown();
    }

    /**
     * Any failed load stops the test here, so callers only handle the article list.
     */
    private List<Article> load(Channel channel) throws InterruptedException {
        Result result = Helpers.run(c.loadArticlesProvider, channel);
        assertTrue(result.isSuccess());
        return (List<Article>) result.data;
    }

    private static List<String> titles(List<Article> articles) {
        List<String> titles = new ArrayList<>();
        for (Article article : articles) {
            titles.add(article.title);
        }
        return titles;
    }

    @Test
    public void articlesOfAChannelFromItsFeeds() throws Exception {
        List<Article> articles = load(feeds.channel());

        // Both enabled feeds, newest first, the undated item last; the switched-off source is not asked.
        assertEquals(List.of("A2", "B1", "A1", "B2"), titles(articles));
        assertFalse(feeds.asked.contains("/c.rss"));
        // Index 2 follows from the order checked above: A2, B1, A1, B2.
        Article a1 = articles.get(2);
        assertEquals("Feed A", a1.source);
        assertEquals("http://127.0.0.1/a1", a1.url);
        assertEquals("http://127.0.0.1/a1.jpg", a1.eyeCatchUrl);
        assertEquals(new Date(1704070800000L), a1.publishDate);
        // Freshly loaded articles carry neither flag.
        assertFalse(a1.isMarkedAsRead || a1.isMute);
    }

    @Test
    public void markReadMuteAndUnmute() throws Exception {
        List<Article> articles = load(feeds.channel());
        // Marks the newest article, A2, as read and mutes B1.
        assertTrue(Helpers.run(c.markArticleAsReadProvider, articles.get(0)).isSuccess());
        assertTrue(Helpers.run(c.muteArticleProvider, articles.get(1)).isSuccess());

        // After the reload, the flags come from the stored read and mute records, which are kept
        // by article URL.
        articles = load(feeds.channel());
        assertTrue(articles.get(0).isMarkedAsRead);
        assertTrue(articles.get(1).isMute);
        // A1 is untouched, so marking one article flags no other.
        assertFalse(articles.get(2).isMarkedAsRead || articles.get(2).isMute);

        // Unmuting takes the reloaded object of the same article.
        assertTrue(Helpers.run(c.unmuteArticleProvider, articles.get(1)).isSuccess());
        assertFalse(load(feeds.channel()).get(1).isMute);
        // Unmuting deletes the mute record rather than clearing a flag, leaving the table empty.
        assertEquals(0, app.daoSession.getMuteArticleDao().count());
    }

    @Test
    public void resetMutedArticles() throws Exception {
        List<Article> articles = load(feeds.channel());
        // Mutes A2 and B2, the first and last entries.
        Helpers.run(c.muteArticleProvider, articles.get(0));
        Helpers.run(c.muteArticleProvider, articles.get(3));

        // It runs with a null argument, as PurgeMuteArticlesJobCachedWorker does.
        assertTrue(Helpers.run(c.clearMutedArticlesProvider, null).isSuccess());

        for (Article article : load(feeds.channel())) {
            assertFalse(article.isMute);
        }
    }

    @Test
    public void favoritesChannelShowsSavedArticlesNotFeeds() throws Exception {
        Article a2 = load(feeds.channel()).get(0);
        // This is the request count before the favourites load, used to show that the load asks no
        // feed.
        int asked = feeds.asked.size();
        assertTrue(Helpers.run(c.saveFavoriteArticleProvider, a2).isSuccess());
        // Only the title changes; the URL stays the same, so the second save matches the stored
        // favourite.
        a2.title = "A2 again";
        // Saving the same URL again updates the stored favourite.
        assertTrue(Helpers.run(c.saveFavoriteArticleProvider, a2).isSuccess());
        // A plain article is no stored favourite.
        Result notStored = Helpers.run(c.removeFavoriteArticleProvider, a2);
        // The failure comes back as a Result with isSuccess false and a message, not as a thrown
        // exception.
        assertFalse(notStored.isSuccess());
        assertEquals("cannot remove.", notStored.exception.getMessage());

        List<Article> favorites = load(new FavoritesChannel("Favorites", "channel-favorites"));
        // One entry with the newer title: the second save replaced the first instead of adding a
        // row.
        assertEquals(List.of("A2 again"), titles(favorites));
        assertEquals("http://127.0.0.1/a2", favorites.get(0).url);
        assertTrue(favorites.get(0) instanceof FavoriteArticle);
        // The favourites load made no new feed requests.
        assertEquals(asked, feeds.asked.size());

        // The FavoriteArticle read back from the channel is removable, and the channel is empty
        // afterwards.
        assertTrue(Helpers.run(c.removeFavoriteArticleProvider, favorites.get(0)).isSuccess());
        assertTrue(load(new FavoritesChannel("Favorites", "channel-favorites")).isEmpty());
    }

    @Test
    public void readAndMuteRecordsExpireAfter30Days() throws Exception {
        // In both tables, records 31 days old are past the 30-day limit and those 29 days old are
        // inside it.
        long now = System.currentTimeMillis();
        app.daoSession.getReadArticleDao().insert(new ReadArticle(null, "http://127.0.0.1/a1", new Date(now - 31 * DAY)));
        app.daoSession.getReadArticleDao().insert(new ReadArticle(null, "http://127.0.0.1/a2", new Date(now - 29 * DAY)));
        app.daoSession.getMuteArticleDao().insert(new MuteArticle(null, "http://127.0.0.1/b1", new Date(now - 31 * DAY)));
        app.daoSession.getMuteArticleDao().insert(new MuteArticle(null, "http://127.0.0.1/b2", new Date(now - 29 * DAY)));

        // This load both applies the surviving records and removes the expired ones.
        List<Article> articles = load(feeds.channel());

        // Records do not change the order, and the muted B2 is still listed.
        assertEquals(List.of("A2", "B1", "A1", "B2"), titles(articles));
        // A2's 29-day read record still counts, while B1's 31-day mute no longer does.
        assertTrue(articles.get(0).isMarkedAsRead);
        assertFalse(articles.get(1).isMute);
        // A1's 31-day read record is ignored, while B2's 29-day mute still applies.
        assertFalse(articles.get(2).isMarkedAsRead);
        assertTrue(articles.get(3).isMute);
        // Of the 4 records inserted, the 2 expired ones were pruned, leaving one per table.
        assertEquals(1, app.daoSession.getReadArticleDao().count());
        assertEquals(1, app.daoSession.getMuteArticleDao().count());
    }
}
