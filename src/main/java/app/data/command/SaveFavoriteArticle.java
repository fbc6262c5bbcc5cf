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
            FavoriteArticle article1 = query.unique();
            if (article1 == null) {
                FavoriteArticle article2 = new FavoriteArticle();
                article2.setTitle(article.title);
                article2.setUrl(article.url);
                article2.setSource(article.source);
                article2.setPublishDate(article.publishDate);
                article2.setDescription(article.description);
                article2.setEyeCatchUrl(article.eyeCatchUrl);
                ((ArticleStateStore) articleDb).favoriteDao.insert(article2);
            } else {
                // The URL is the lookup key, so it is left unchanged on update.
                article1.setTitle(article.title);
                article1.setSource(article.source);
                article1.setPublishDate(article.publishDate);
                article1.setDescription(article.description);
                article1.setEyeCatchUrl(article.eyeCatchUrl);
                ((ArticleStateStore) articleDb).favoriteDao.update(article1);
            }
            return new usecase.SaveFavoriteArticleResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.SaveFavoriteArticleResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
