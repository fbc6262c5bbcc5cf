/*
 * The constructor takes the master's per-DAO configs and handles each table the same way. It
 * clones the config, gives the clone an identity scope, builds the DAO on it with this session,
 * and registers the DAO under its entity class. The five getters then hand out those same
 * instances for the life of the session.
 */
package net.pelbera.bulknavi.domain.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One DAO per table, each with its own copy of the master's DaoConfig and an identity scope of the
 * given type.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelHistoryDaoConfig;
    private final DaoConfig favoriteArticleDaoConfig;
    private final DaoConfig filteredArticleSourceDaoConfig;
    private final DaoConfig muteArticleDaoConfig;
    private final DaoConfig readArticleDaoConfig;

    private final ChannelHistoryDao channelHistoryDao;
    private final FavoriteArticleDao favoriteArticleDao;
    private final FilteredArticleSourceDao filteredArticleSourceDao;
    private final MuteArticleDao muteArticleDao;
    private final ReadArticleDao readArticleDao;

    /**
     * daoConfigMap must hold an entry for each of the five DAO classes; for a missing one, get
     * returns null and the clone call throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so each session gets its own identity
        // scope instead of sharing one.
        channelHistoryDaoConfig = daoConfigMap.get(ChannelHistoryDao.class).clone();
        // With IdentityScopeType.None no scope is created and every load builds a new entity;
        // Session caches loaded entities by key.
        channelHistoryDaoConfig.initIdentityScope(type);

        favoriteArticleDaoConfig = daoConfigMap.get(FavoriteArticleDao.class).clone();
        favoriteArticleDaoConfig.initIdentityScope(type);

        filteredArticleSourceDaoConfig = daoConfigMap.get(FilteredArticleSourceDao.class).clone();
        filteredArticleSourceDaoConfig.initIdentityScope(type);

        muteArticleDaoConfig = daoConfigMap.get(MuteArticleDao.class).clone();
        muteArticleDaoConfig.initIdentityScope(type);

        readArticleDaoConfig = daoConfigMap.get(ReadArticleDao.class).clone();
        readArticleDaoConfig.initIdentityScope(type);

        // The DAOs are created only after all configs are ready, each bound to this session.
        channelHistoryDao = new ChannelHistoryDao(channelHistoryDaoConfig, this);
        favoriteArticleDao = new FavoriteArticleDao(favoriteArticleDaoConfig, this);
        filteredArticleSourceDao = new FilteredArticleSourceDao(filteredArticleSourceDaoConfig, this);
        muteArticleDao = new MuteArticleDao(muteArticleDaoConfig, this);
        readArticleDao = new ReadArticleDao(readArticleDaoConfig, this);

        // Registration maps each entity class to its DAO, so session-wide calls such as
        // insert(entity) reach the right table.
        registerDao(ChannelHistory.class, channelHistoryDao);
        registerDao(FavoriteArticle.class, favoriteArticleDao);
        registerDao(FilteredArticleSource.class, filteredArticleSourceDao);
        registerDao(MuteArticle.class, muteArticleDao);
        registerDao(ReadArticle.class, readArticleDao);
    }

    /**
     * Each getter returns the single instance created in the constructor.
     */
    public ChannelHistoryDao getChannelHistoryDao() {
        return channelHistoryDao;
    }

    public FavoriteArticleDao getFavoriteArticleDao() {
        return favoriteArticleDao;
    }

    public FilteredArticleSourceDao getFilteredArticleSourceDao() {
        return filteredArticleSourceDao;
    }

    public MuteArticleDao getMuteArticleDao() {
        return muteArticleDao;
    }

    public ReadArticleDao getReadArticleDao() {
        return readArticleDao;
    }

}
