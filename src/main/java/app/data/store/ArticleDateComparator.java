/*
 * Orders articles by publish date from earliest to latest, with every article lacking a date
 * placed before all dated ones and two undated articles comparing equal.
 */
package app.data.store;

import java.io.Serializable;
import java.util.Comparator;

import net.pelbera.bulknavi.domain.entity.Article;

public final class ArticleDateComparator implements Comparator, Serializable {
    @Override
    public final int compare(Object first, Object second) {
        Article article = (Article) first;
        Article other = (Article) second;
        if (article.publishDate == null) {
            return other.publishDate == null ? 0 : -1;
        }
        if (other.publishDate == null) {
            return 1;
        }
        return article.publishDate.compareTo(other.publishDate);
    }
}
