/*
 * A command that deletes every muted-article row and then reloads the store's cached muted set.
 */
package app.data.command;

import usecase.Command;

import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ArticleDatabase;
import timber.log.Timber;
import app.data.store.ArticleStateStore;

public final class ResetMuteArticles implements Command {
    public final ArticleDatabase database;

    public ResetMuteArticles(ArticleDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // Unused; it is cast outside the try, so only null or a Void is accepted.
        Void v = (Void) o;
        try {
            ArticleStateStore store = (ArticleStateStore) database;
            // If the delete throws, the cached set is not refreshed and a failed result is
            // returned.
            store.muteDao.deleteAll();
            // Reloads the cached muted URL set after the delete so later loads stop flagging
            // articles as muted.
            store.refreshMutedUrls();
            return new usecase.ResetMuteArticlesResult(usecase.NoValue.INSTANCE);
        } catch (Exception e) {
            Timber.e(e);
            return new usecase.ResetMuteArticlesResult(new UnsuccessfulOperationException(e), false);
        }
    }
}
