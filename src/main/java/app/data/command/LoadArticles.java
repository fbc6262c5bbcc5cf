/*
 * Loads the articles of the Channel passed as the argument. For the favorites channel it returns
 * the store's favorites list. For any other channel it loads the channel's articles and flags each
 * one as read or muted from the store's URL sets. Every exception inside the try blocks goes to
 * one failure path, which logs it and returns a failed LoadArticlesResult wrapping it in
 * UnsuccessfulOperationException.
 */
package app.data.command;

import usecase.Command;

import java.util.List;

import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.exception.UnsuccessfulOperationException;

import repository.ArticleDatabase;
import timber.log.Timber;
import app.data.store.ArticleStateStore;

public final class LoadArticles implements Command {
    public final ArticleDatabase database;

    public LoadArticles(ArticleDatabase database) {
        this.database = database;
    }

    @Override
    public final usecase.Result execute(Object o) {
        // The cast sits outside both try blocks, so a non-Channel argument throws
        // ClassCastException to the caller instead of becoming a failed result.
        Channel channel = (Channel) o;
        Exception e;
        // Each catch stores its exception in e and leaves this labeled block; success returns from
        // inside it, so the logging code after the block runs only on failure.
        loadFailed: {
            boolean isFavorites;
            try {
                isFavorites = channel instanceof FavoritesChannel;
            } catch (Exception ex) {
                e = ex;
                break loadFailed;
            }
            ArticleDatabase articleDb = database;
            try {
                List list;
                if (isFavorites) {
                    // The database field must actually be an ArticleStateStore; if it is not, the
                    // cast throws and the failure path is taken.
                    list = ((ArticleStateStore) articleDb).getFavorites();
                } else {
                    // Passes false, where PrefetchHomeChannel passes true for the same call.
                    list = ((ArticleStateStore) articleDb).loadArticles(channel, false);
                    // Flag each article with its read and mute state, loading the URL sets on first use.
                    for (Article article : (List<Article>) list) {
                        ArticleStateStore store = (ArticleStateStore) articleDb;
                        if (store.readUrls == null) {
                            store.refreshReadUrls();
                        }
                        article.isMarkedAsRead = store.readUrls.contains(article.url);
                        if (store.mutedUrls == null) {
                            store.refreshMutedUrls();
                        }
                        article.isMute = store.mutedUrls.contains(article.url);
                    }
                }
                return new usecase.LoadArticlesResult(list);
            } catch (Exception ex) {
                e = ex;
            }
        }
        Timber.e(e);
        return new usecase.LoadArticlesResult(new UnsuccessfulOperationException(e), false);
    }
}
