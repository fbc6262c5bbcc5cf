package app.data.store;

import java.io.Serializable;
import java.util.Comparator;

import net.pelbera.bulknavi.domain.entity.Article;

/**
 * Orders by publishDate ascending with null dates first. Two nulls compare equal.
 */
public final class ArticleDateComparator implements Comparator, Serializable {
    @Override
    public final int compare(Object obj, Object obj2) {
        Article article = (Article) obj;
        Article article2 = (Article) obj2;
        if (article.publishDate == null) {
            return article2.publishDate == null ? 0 : -1;
        }
        if (article2.publishDate == null) {
            return 1;
        }
        return article.publishDate.compareTo(article2.publishDate);
    }
}
