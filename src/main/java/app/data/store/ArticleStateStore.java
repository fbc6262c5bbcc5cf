/*
 * Keeps per-article user state in greenDAO tables (favorites, read URLs and muted URLs) and
 * fetches a channel's articles from its RSS sources. Read and muted URLs are mirrored in in-memory
 * sets that start null and are filled on first use by the refresh methods, which first delete rows
 * older than 30 days. loadArticles can keep one fetched list in cachedChannel, which the next call
 * for a channel of the same name takes and clears. Only cachedChannel is guarded, by the static
 * lock.
 */
package app.data.store;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.DaoSession;
import net.pelbera.bulknavi.domain.entity.FavoriteArticle;
import net.pelbera.bulknavi.domain.entity.FavoriteArticleDao;
import net.pelbera.bulknavi.domain.entity.MuteArticle;
import net.pelbera.bulknavi.domain.entity.MuteArticleDao;
import net.pelbera.bulknavi.domain.entity.ReadArticle;
import net.pelbera.bulknavi.domain.entity.ReadArticleDao;

import okhttp3.OkHttpClient;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import timber.log.Timber;

import repository.ArticleDatabase;

import app.rss.FeedItem;
import app.rss.RssFeedFetcher;

public final class ArticleStateStore implements ArticleDatabase {
    /**
     * Static, so every instance shares it; loadArticles holds it for its whole lookup and fetch.
     */
    public static final Object lock = new Object();
    /**
     * Last fetched channel and its sorted articles, kept only when requested; null after being
     * taken.
     */
    public Pair<Channel, List<Article>> cachedChannel;
    public final FavoriteArticleDao favoriteDao;
    /**
     * Null until refreshMutedUrls builds it; mute and unmute fill it first when needed.
     */
    public HashSet<String> mutedUrls = null;
    public final MuteArticleDao muteDao;
    public final ReadArticleDao readDao;
    /**
     * Null until refreshReadUrls builds it; markRead fills it first when needed.
     */
    public HashSet<String> readUrls = null;
    public final OkHttpClient httpClient;

   public ArticleStateStore(DaoSession daoSession, OkHttpClient httpClient) {
       this.favoriteDao = daoSession.getFavoriteArticleDao();
       this.readDao = daoSession.getReadArticleDao();
       this.muteDao = daoSession.getMuteArticleDao();
       this.httpClient = httpClient;
   }

   /**
    * Returns all favorites with the highest Id first, calling copyToParent on each row before
    * adding it.
    */
   public final ArrayList getFavorites() {
       ArrayList favorites = new ArrayList();
       QueryBuilder<FavoriteArticle> queryBuilder = favoriteDao.queryBuilder();
       queryBuilder.orderDesc(FavoriteArticleDao.Properties.Id);
       Query<FavoriteArticle> query = queryBuilder.build();
       // The query was built on this thread a few lines up, so greenDAO's owner-thread check
       // only fails if that order changes.
       Iterator it = query.list().iterator();
       while (it.hasNext()) {
           FavoriteArticle favoriteArticle = (FavoriteArticle) it.next();
           favoriteArticle.copyToParent();
           favorites.add(favoriteArticle);
       }
       return favorites;
   }

    /**
     * The cutoff is 30 days before now. Rows with ReadDate
     * before it are matched by the query run next, and then readUrls is rebuilt from the whole
     * table.
     */
    public final void refreshReadUrls() {
        Calendar cutoff = Calendar.getInstance();
        cutoff.add(Calendar.DAY_OF_MONTH, -30);
        QueryBuilder<ReadArticle> queryBuilder = readDao.queryBuilder();
        Property property = ReadArticleDao.Properties.ReadDate;
        Date time = cutoff.getTime();
        queryBuilder.where(property.lt(time));
        // Entities already loaded into the session stay attached even though their rows are gone.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        // A fresh set replaces the old one, so a reference taken earlier keeps its old contents.
        this.readUrls = new HashSet<>();
        Iterator it = readDao.loadAll().iterator();
        while (it.hasNext()) {
            this.readUrls.add(((ReadArticle) it.next()).getUrl());
        }
    }

    /**
     * Same steps as refreshReadUrls on the mute table: rows with MuteDate older than 30 days are
     * deleted, then mutedUrls is rebuilt from the rest.
     */
    public final void refreshMutedUrls() {
        Calendar cutoff = Calendar.getInstance();
        cutoff.add(Calendar.DAY_OF_MONTH, -30);
        QueryBuilder<MuteArticle> queryBuilder = muteDao.queryBuilder();
        Property property = MuteArticleDao.Properties.MuteDate;
        Date time = cutoff.getTime();
        queryBuilder.where(property.lt(time));
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        this.mutedUrls = new HashSet<>();
        Iterator it = muteDao.loadAll().iterator();
        while (it.hasNext()) {
            this.mutedUrls.add(((MuteArticle) it.next()).getUrl());
        }
    }

    /**
     * The cached list is returned only when the cached channel has the same name, and taking it
     * clears the cache. Otherwise every source is fetched, mapped to Articles and ordered newest
     * first. A channel with null articleSources gives an empty list and caches nothing. Because
     * the fetch runs under lock, concurrent calls wait on each other's network work.
     */
    public final List loadArticles(Channel channel, boolean cacheResult) {
        List list;
        synchronized (lock) {
            list = null;
            if (cachedChannel != null) {
                if (TextUtils.equals(cachedChannel.first.name, channel.name)) {
                    list = cachedChannel.second;
                    cachedChannel = null;
                    Timber.d("★★★★★ LOAD FROM CACHE.");
                }
            }
            if (list == null) {
                ArrayList<Article> articles = new ArrayList<>();
                list = articles;
                if (channel.articleSources != null) {
                    RssFeedFetcher rssFeedFetcher = RssFeedFetcher.INSTANCE;
                    // RssFeedFetcher.INSTANCE is shared, so this sets the client for all its
                    // users.
                    rssFeedFetcher.httpClient = this.httpClient;
                    Iterator it = rssFeedFetcher.fetchAll(channel.articleSources).iterator();
                    while (it.hasNext()) {
                        FeedItem feedItem = (FeedItem) it.next();
                        Article article = new Article();
                        article.title = feedItem.title;
                        article.publishDate = feedItem.pubDate;
                        article.description = feedItem.description;
                        article.source = feedItem.sourceName;
                        article.url = feedItem.link;
                        article.eyeCatchUrl = feedItem.imageUrl;
                        articles.add(article);
                    }
                    Collections.sort(articles, new ArticleDateComparator());
                    // Reversing the ascending sort gives newest first and moves undated articles
                    // to the end: day 1, undated, day 2 sorts to undated, day 1, day 2, then
                    // reverses to day 2, day 1, undated.
                    Collections.reverse(articles);
                    // Only when cacheResult is set is the fresh list kept for the next call.
                    if (cacheResult) {
                        cachedChannel = new Pair<>(channel, articles);
                    }
                }
            }
        }
        return list;
    }

   /**
    * Inserts or replaces the read row with the current time. If readUrls is still null, the
    * rebuild reads this row back, so the add that follows changes nothing.
    */
   public final void markRead(Article article) {
       ReadArticle readArticle = new ReadArticle();
       readArticle.setUrl(article.url);
       readArticle.setReadDate(new Date());
       readDao.insertOrReplace(readArticle);
       if (this.readUrls == null) {
           refreshReadUrls();
       }
       this.readUrls.add(article.url);
   }

   /**
    * Mirrors markRead for the mute table and mutedUrls.
    */
   public final void mute(Article article) {
       MuteArticle muteArticle = new MuteArticle();
       muteArticle.setUrl(article.url);
       muteArticle.setMuteDate(new Date());
       muteDao.insertOrReplace(muteArticle);
       if (this.mutedUrls == null) {
           refreshMutedUrls();
       }
       this.mutedUrls.add(article.url);
   }

   /**
    * Deletes every mute row with this URL before touching the set, so a rebuild triggered here
    * already lacks the URL and the remove is a no-op.
    */
   public final void unmute(Article article) {
       QueryBuilder<MuteArticle> queryBuilder = muteDao.queryBuilder();
       Property property = MuteArticleDao.Properties.Url;
       queryBuilder.where(property.eq(article.url));
       queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
       if (this.mutedUrls == null) {
           refreshMutedUrls();
       }
       this.mutedUrls.remove(article.url);
   }
}
