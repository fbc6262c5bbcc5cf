/*
 * Marks an article as read, both on the in-memory Article and in the ArticleStateStore, and
 * returns an empty success result; failures are logged and returned as a failed result.
 */
package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ArticleDatabase;
import timber.log.Timber;
import app.data.store.ArticleStateStore;

public final class MarkArticleAsRead implements Command {
    public final ArticleDatabase database;

    public MarkArticleAsRead(ArticleDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        Article article = (Article) o;
        try {
            // Already-read articles skip the store call; the flag is set before markRead, so if
            // markRead throws the object stays flagged as read.
            if (!article.isMarkedAsRead) {
                article.isMarkedAsRead = true;
                ((ArticleStateStore) database).markRead(article);
            }
            return new usecase.MarkArticleAsReadResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.MarkArticleAsReadResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
