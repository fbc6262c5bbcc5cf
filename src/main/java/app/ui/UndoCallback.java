package app.ui;

import net.pelbera.bulknavi.domain.entity.Article;

/**
 * Holds the fragment and the article for an undo; kind 0 comes from removing a favorite, kind 1
 * from muting.
 */
public final class UndoCallback {
    public final int kind;
    public final MainFragment fragment;
    public final Article article;

    public UndoCallback(MainFragment fragment, Article article, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.article = article;
    }
}
