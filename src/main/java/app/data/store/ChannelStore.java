/*
 * Supplies channels and each source's visibility, backed by the shared ChannelCache and greenDAO
 * tables for hidden sources and channel use history. getChannels loads channels into the cache
 * once and sets each ArticleSource's enable flag from the hidden-source uuids; findChannel and
 * getRecentChannels read through it. getHiddenSourceUuids takes the hidden rows from the cache or,
 * if absent, from the database and caches them. saveSourceFilters writes a channel's enable flags
 * back as rows and then drops the cached hidden rows so the next read goes to the database.
 */
package app.data.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.channels.ChannelCache;
import app.channels.ChannelLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.pelbera.bulknavi.domain.entity.ArticleSource;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.ChannelHistory;
import net.pelbera.bulknavi.domain.entity.ChannelHistoryDao;
import net.pelbera.bulknavi.domain.entity.DaoSession;
import net.pelbera.bulknavi.domain.entity.FilteredArticleSource;
import net.pelbera.bulknavi.domain.entity.FilteredArticleSourceDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import repository.ChannelDatabase;

public final class ChannelStore implements ChannelDatabase {
    /**
     * Set once by the static initializer: the class's full name followed by
     * .PREF_KEY_HOME_CHANNEL.
     */
    public static final String homeChannelPrefKey;
    public final ChannelCache channelCache;
    public final ChannelHistoryDao historyDao;
    public final ChannelLoader channelLoader;
    public final Context context;
    public final FilteredArticleSourceDao filteredSourceDao;
    public final SharedPreferences prefs;


    public ChannelStore(Context context, DaoSession daoSession) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.filteredSourceDao = daoSession.getFilteredArticleSourceDao();
        this.historyDao = daoSession.getChannelHistoryDao();
        this.channelCache = ChannelCache.instance;
        this.channelLoader = ChannelLoader.instance;
    }

   /**
    * Returns at most limit channels, most recently used first. History entries whose uuid matches
    * no loaded channel are skipped, so with limit 5 and two stale entries only three come back.
    */
   public final ArrayList getRecentChannels(int limit) throws UnsupportedEncodingException {
       ArrayList channels = new ArrayList();
       QueryBuilder<ChannelHistory> queryBuilder = historyDao.queryBuilder();
       // Newest use first, so the limit keeps the most recent channels.
       queryBuilder.orderDesc(ChannelHistoryDao.Properties.UseDate);
       queryBuilder.limit(limit);
       Query<ChannelHistory> query = queryBuilder.build();
       Iterator it = query.list().iterator();
       while (it.hasNext()) {
           Channel channel = findChannel(((ChannelHistory) it.next()).getUuid());
           if (channel != null) {
               channels.add(channel);
           }
       }
       return channels;
   }

    /**
     * Synchronized on this store. The loader runs whenever the cache is null or empty, so an empty
     * load repeats on every call. Enable flags are set only at load; a cached list is returned as
     * it is.
     */
    public final synchronized ArrayList getChannels() throws UnsupportedEncodingException {
        ArrayList channels;
        channels = this.channelCache.getChannels();
        if (channels == null || channels.isEmpty()) {
            channels = ChannelLoader.loadChannels(this.context);
            HashSet hiddenSourceUuids = getHiddenSourceUuids();
            Iterator it = channels.iterator();
            while (it.hasNext()) {
                Iterator it2 = ((Channel) it.next()).articleSources.iterator();
                while (it2.hasNext()) {
                    ArticleSource articleSource = (ArticleSource) it2.next();
                    // A source is enabled exactly when its uuid is not in the hidden set.
                    articleSource.enable = !hiddenSourceUuids.contains(articleSource.uuid);
                }
            }
            this.channelCache.setChannels(channels);
        }
        return channels;
    }

   /**
    * Cached rows are copied under ChannelCache.lock so the uuids can be collected outside the
    * lock. From the database only rows with a non-null Uuid are read. Duplicate uuids collapse in
    * the set.
    */
   public final HashSet getHiddenSourceUuids() {
       HashSet uuids = new HashSet();
       List<FilteredArticleSource> list = null;
       synchronized (ChannelCache.lock) {
           if (channelCache.filteredSources != null) {
               ArrayList copies = new ArrayList();
               list = copies;
               Iterator it = channelCache.filteredSources.iterator();
               while (it.hasNext()) {
                   copies.add(new FilteredArticleSource((FilteredArticleSource) it.next()));
               }
           }
       }
       if (list == null) {
           QueryBuilder<FilteredArticleSource> queryBuilder = this.filteredSourceDao.queryBuilder();
           Property property = FilteredArticleSourceDao.Properties.Uuid;
           queryBuilder.where(property.isNotNull());
           Query<FilteredArticleSource> query = queryBuilder.build();
           list = query.list();
           // Later calls use these rows and skip the database until saveSourceFilters clears them.
           channelCache.setFilteredSources(list);
       }
       for (FilteredArticleSource filteredArticleSource : list) {
           uuids.add(filteredArticleSource.getUuid());
       }
       return uuids;
   }

    /**
     * Linear scan of getChannels, which may trigger a load; returns null when nothing matches.
     * TextUtils.equals makes a null uuid match a channel whose uuid is null.
     */
    public final Channel findChannel(String uuid) throws UnsupportedEncodingException {
        Iterator it = getChannels().iterator();
        while (it.hasNext()) {
            Channel channel = (Channel) it.next();
            if (TextUtils.equals(uuid, channel.uuid)) {
                return channel;
            }
        }
        return null;
    }

   /**
    * Brings the stored rows in line with the channel's flags, touching only sources that changed.
    * With hidden set {a}, enabled a and disabled b, a's rows are deleted and a row for b is
    * inserted; an enabled c or a disabled a is left alone.
    */
   public final void saveSourceFilters(Channel channel) {
       HashSet hiddenSourceUuids = getHiddenSourceUuids();
       Iterator it = channel.articleSources.iterator();
       while (true) {
           if (it.hasNext()) {
               ArticleSource articleSource = (ArticleSource) it.next();
               if (articleSource.enable && hiddenSourceUuids.contains(articleSource.uuid)) {
                   QueryBuilder<FilteredArticleSource> queryBuilder = this.filteredSourceDao.queryBuilder();
                   Property property = FilteredArticleSourceDao.Properties.Uuid;
                   queryBuilder.where(property.eq(articleSource.uuid));
                   queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
               } else if (!articleSource.enable && !hiddenSourceUuids.contains(articleSource.uuid)) {
                   FilteredArticleSource filteredArticleSource = new FilteredArticleSource();
                   filteredArticleSource.setUuid(articleSource.uuid);
                   filteredArticleSource.setUrl(articleSource.url);
                   this.filteredSourceDao.insert(filteredArticleSource);
               }
           } else {
               // The hidden sources are dropped only after all writes. The cached channels stay:
               // the channel given is one of them and already carries the choice.
               this.channelCache.clearFilteredSources();
               return;
           }
       }
   }

   /**
    * Moves an existing history row's UseDate to now, or inserts a row when the uuid has none.
    * greenDAO's unique() throws if more than one row shares the uuid.
    */
   public final void recordUse(Channel channel) {
       QueryBuilder<ChannelHistory> queryBuilder = historyDao.queryBuilder();
       Property property = ChannelHistoryDao.Properties.Uuid;
       queryBuilder.where(property.eq(channel.uuid));
       Query<ChannelHistory> query = queryBuilder.build();
       ChannelHistory channelHistory = query.unique();
       if (channelHistory != null) {
           channelHistory.setUseDate(new Date());
           historyDao.update(channelHistory);
           return;
       }
       ChannelHistory newHistory = new ChannelHistory();
       newHistory.setUuid(channel.uuid);
       newHistory.setUseDate(new Date());
       historyDao.insert(newHistory);
   }

    static {
        Class cls = ChannelStore.class;
        homeChannelPrefKey = cls.getName().concat(".PREF_KEY_HOME_CHANNEL");
    }
}
