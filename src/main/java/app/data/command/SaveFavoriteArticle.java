package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.FavoriteArticle;
import net.pelbera.bulknavi.domain.entity.FavoriteArticleDao;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import repository.ArticleDatabase;
import timber.log.Timber;
import app.data.store.ArticleStateStore;

/**
 * Saves an article as a favorite, using its URL as the key: an existing row is updated, otherwise
 * a new row is inserted.
 */
public final class SaveFavoriteArticle implements Command {
    public final ArticleDatabase database;

    public SaveFavoriteArticle(ArticleDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        Article article = (Article) o;
        ArticleDatabase articleDb = database;
        try {
            String url = article.url;
            // Look up a stored favorite with the same URL; update it if present, otherwise insert a new one.
            QueryBuilder<FavoriteArticle> queryBuilder = ((ArticleStateStore) articleDb).favoriteDao.queryBuilder();
            org.greenrobot.greendao.Property property = FavoriteArticleDao.Properties.Url;
            queryBuilder.where(property.eq(url));
            Query<FavoriteArticle> query = queryBuilder.build();
            // greenDAO queries are bound to the thread that built them; the DaoException is caught
            // below and returned as a failed result.
            // Reads a single entity, or null if no row matches, and closes the cursor.
            FavoriteArticle stored = query.unique();
            if (stored == null) {
                FavoriteArticle favorite = new FavoriteArticle();
                favorite.setTitle(article.title);
                favorite.setUrl(article.url);
                favorite.setSource(article.source);
                favorite.setPublishDate(article.publishDate);
                favorite.setDescription(article.description);
                favorite.setEyeCatchUrl(article.eyeCatchUrl);
                ((ArticleStateStore) articleDb).favoriteDao.insert(favorite);
            } else {
                // The URL is the lookup key, so it is left unchanged on update.
                stored.setTitle(article.title);
                stored.setSource(article.source);
                stored.setPublishDate(article.publishDate);
                stored.setDescription(article.description);
                stored.setEyeCatchUrl(article.eyeCatchUrl);
                ((ArticleStateStore) articleDb).favoriteDao.update(stored);
            }
            return new usecase.SaveFavoriteArticleResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.SaveFavoriteArticleResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
