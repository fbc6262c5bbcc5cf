package net.pelbera.bulknavi.domain.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import database.DbOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoSessionTest {

    private static DaoSession open() {
        // As the Application opens it.
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DbOpenHelper(context, "bulknavi-db").getWritableDatabase();
        return new DaoMaster(db).newSession();
    }

    @Test
    public void channelHistoryAndFilteredSources() {
        ChannelHistoryDao history = open().getChannelHistoryDao();
        history.insert(new ChannelHistory(null, "a", new Date(1000)));
        history.insert(new ChannelHistory(null, "c", new Date(3000)));
        history.insert(new ChannelHistory(null, "b", new Date(2000)));

        // Recording a use updates the row of that channel.
        ChannelHistory a = history.queryBuilder().where(ChannelHistoryDao.Properties.Uuid.eq("a")).unique();
        a.setUseDate(new Date(4000));
        history.update(a);

        List<String> recent = new ArrayList<>();
        for (ChannelHistory h : history.queryBuilder().orderDesc(ChannelHistoryDao.Properties.UseDate).limit(2).list()) {
            recent.add(h.getUuid());
        }
        assertEquals(List.of("a", "c"), recent);
        assertEquals(3, history.count());

        FilteredArticleSourceDao filtered = open().getFilteredArticleSourceDao();
        FilteredArticleSource source = new FilteredArticleSource();
        source.setUuid("s1");
        source.setUrl("http://127.0.0.1/feed");
        filtered.insert(source);
        filtered.insert(new FilteredArticleSource(null, null, "http://127.0.0.1/other"));
        List<FilteredArticleSource> hidden = filtered.queryBuilder()
                .where(FilteredArticleSourceDao.Properties.Uuid.isNotNull()).list();
        assertEquals(1, hidden.size());
        assertEquals("s1", new FilteredArticleSource(hidden.get(0)).getUuid());
        filtered.queryBuilder().where(FilteredArticleSourceDao.Properties.Uuid.eq("s1"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        assertEquals(1, filtered.count());
    }

    @Test
    public void readMuteAndFavouriteArticles() {
        DaoSession session = open();
        Date old = new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        Date cutoff = new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);

        ReadArticleDao read = session.getReadArticleDao();
        read.insertOrReplace(new ReadArticle(null, "http://old", old));
        read.insertOrReplace(new ReadArticle(null, "http://new", new Date()));
        read.queryBuilder().where(ReadArticleDao.Properties.ReadDate.lt(cutoff))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        List<ReadArticle> left = read.loadAll();
        assertEquals(1, left.size());
        assertEquals("http://new", left.get(0).getUrl());

        MuteArticleDao mute = session.getMuteArticleDao();
        mute.insertOrReplace(new MuteArticle(null, "http://old", old));
        mute.insertOrReplace(new MuteArticle(null, "http://m", new Date()));
        mute.insertOrReplace(new MuteArticle(null, "http://n", new Date()));
        mute.queryBuilder().where(MuteArticleDao.Properties.MuteDate.lt(cutoff))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        mute.queryBuilder().where(MuteArticleDao.Properties.Url.eq("http://m"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        assertEquals(1, mute.loadAll().size());
        assertEquals("http://n", mute.loadAll().get(0).getUrl());

        FavoriteArticleDao favorites = session.getFavoriteArticleDao();
        for (String url : new String[] {"http://f1", "http://f2"}) {
            FavoriteArticle f = new FavoriteArticle();
            f.setTitle("t " + url);
            f.setUrl(url);
            f.setSource("src");
            f.setPublishDate(new Date(5000));
            f.setDescription("d");
            f.setEyeCatchUrl("http://img");
            favorites.insert(f);
        }
        assertNull(favorites.queryBuilder().where(FavoriteArticleDao.Properties.Url.eq("http://x")).unique());
        FavoriteArticle f1 = favorites.queryBuilder().where(FavoriteArticleDao.Properties.Url.eq("http://f1")).unique();
        f1.setTitle("renamed");
        favorites.update(f1);

        List<FavoriteArticle> list = open().getFavoriteArticleDao().queryBuilder()
                .orderDesc(FavoriteArticleDao.Properties.Id).list();
        assertEquals(2, list.size());
        Article newest = list.get(0);
        assertNull(newest.url);
        list.get(0).copyToParent();
        list.get(1).copyToParent();
        assertEquals("http://f2", newest.url);
        assertEquals("renamed", ((Article) list.get(1)).title);
        assertEquals(new Date(5000), newest.publishDate);
        assertEquals("src", newest.source);
        assertEquals("d", newest.description);
        assertEquals("http://img", newest.eyeCatchUrl);

        favorites.delete(list.get(1));
        assertEquals(1, favorites.count());
    }

    @Test
    public void upgradeKeepsRowsAndAddsMissingTables() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase v4 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("bulknavi-db"), null);
        v4.execSQL("CREATE TABLE \"READ_ARTICLE\" (\"_id\" INTEGER PRIMARY KEY ,\"URL\" TEXT,\"READ_DATE\" INTEGER);");
        v4.execSQL("INSERT INTO READ_ARTICLE (URL, READ_DATE) VALUES (?, ?)", new Object[] {"http://kept", 1L});
        v4.setVersion(4);
        v4.close();

        DaoSession session = open();
        assertEquals("http://kept", session.getReadArticleDao().loadAll().get(0).getUrl());
        session.getMuteArticleDao().insert(new MuteArticle(null, "http://m", new Date()));
        session.getChannelHistoryDao().insert(new ChannelHistory(null, "a", new Date()));
        session.getFavoriteArticleDao().insert(new FavoriteArticle());
        session.getFilteredArticleSourceDao().insert(new FilteredArticleSource());
        assertEquals(1, session.getMuteArticleDao().count());
    }
}
