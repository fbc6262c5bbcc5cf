/*
 * Calls ArticleStateStore.unmute for the given article and returns an UnmuteArticleResult with no
 * value. Exceptions from the store call or from the database cast are logged and returned as a
 * failed result. The Article cast runs before the try, so a wrong argument type throws to the
 * caller.
 */
package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ArticleDatabase;
import timber.log.Timber;
import app.data.store.ArticleStateStore;

public final class UnmuteArticle implements Command {
    public final ArticleDatabase database;

    public UnmuteArticle(ArticleDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        Article article = (Article) o;
        try {
            ((ArticleStateStore) database).unmute(article);
            return new usecase.UnmuteArticleResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.UnmuteArticleResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
