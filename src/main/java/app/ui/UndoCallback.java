package app.ui;

import com.google.android.material.snackbar.Snackbar;

import usecase.ActionRunner;

import net.pelbera.bulknavi.domain.entity.Article;

/**
 * Holds the fragment and the article for an undo; kind 0 comes from removing a favorite, kind 1
 * from muting.
 */
public final class UndoCallback extends Snackbar.Callback {
    public final int kind;
    public final MainFragment fragment;
    public final Article article;

    public UndoCallback(MainFragment fragment, Article article, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.article = article;
    }

    /**
     * The favorite is removed only once its snackbar has gone without an undo; a mute has already
     * been stored, so an undo takes it back.
     */
    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        boolean undone = event == DISMISS_EVENT_ACTION;
        if (kind == 0 && !undone) {
            ActionRunner.run(fragment.removeFavoriteArticleUseCase, article);
        } else if (kind == 1 && undone) {
            ActionRunner.run(fragment.unmuteArticleUseCase, article);
        }
    }
}
