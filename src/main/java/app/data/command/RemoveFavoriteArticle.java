/*
 * Deletes an article from the favorites DAO when it is a FavoriteArticle and returns an empty
 * success result.
 */
package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.FavoriteArticle;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ArticleDatabase;
import timber.log.Timber;
import app.data.store.ArticleStateStore;

public final class RemoveFavoriteArticle implements Command {
    public final ArticleDatabase database;

    public RemoveFavoriteArticle(ArticleDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        Article article = (Article) o;
        try {
            // Plain Article instances are not stored favorites, so they fall through to the
            // "cannot remove." failure below without touching the database.
            if (article instanceof FavoriteArticle) {
                FavoriteArticle favorite = (FavoriteArticle) article;
                ((ArticleStateStore) database).favoriteDao.delete(favorite);
                return new usecase.RemoveFavoriteArticleResult(usecase.NoValue.INSTANCE);
            }
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.RemoveFavoriteArticleResult(new UnsuccessfulOperationException(e), false);
        }
        return new usecase.RemoveFavoriteArticleResult(new UnsuccessfulOperationException("cannot remove."), false);
    }
}
