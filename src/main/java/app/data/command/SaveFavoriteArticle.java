package app.data.command;

import usecase.Command;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import l1.r1_2;

import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.FavoriteArticle;
import net.pelbera.bulknavi.domain.entity.FavoriteArticleDao;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import org.greenrobot.greendao.DaoException;

import repository.ArticleDatabase;
import logging.Log2;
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
            C5.e queryBuilder = ((ArticleStateStore) articleDb).favoriteDao.queryBuilder();
            org.greenrobot.greendao.Property property = FavoriteArticleDao.Properties.Url;
            // Throws NullPointerException if the property is null.
            property.getClass();
            queryBuilder.e(new C5.f_2(property, "=?", url));
            C5.a_2 query = queryBuilder.b();
            // greenDAO queries are bound to the thread that built them; the DaoException is caught
            // below and returned as a failed result.
            if (Thread.currentThread() != query.e) {
                throw new DaoException("Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
            }
            z5.a_2 db = query.a.getDatabase();
            String sql = query.c;
            String[] params = query.d;
            Cursor cursor = ((SQLiteDatabase) ((r1_2) db).a).rawQuery(sql, params);
            // Reads a single entity, or null if no row matches, and closes the cursor.
            FavoriteArticle article1 = (FavoriteArticle) ((org.greenrobot.greendao.AbstractDao) query.b.a)
                    .loadUniqueAndCloseCursor(cursor);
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
            Log2.error(e);
            return new usecase.SaveFavoriteArticleResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
