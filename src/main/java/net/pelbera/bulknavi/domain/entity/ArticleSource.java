/*
 * Serializable feed source whose uuid, name and URL are final while enable can be toggled. The
 * copy constructor builds an independent instance, passing name before uuid to match the main
 * constructor's order.
 */
package net.pelbera.bulknavi.domain.entity;

import java.io.Serializable;

public class ArticleSource implements Serializable {

    private static final long serialVersionUID = -1L;
    public final String uuid;
    public final String name;
    public final String url;
    public boolean enable;

    public ArticleSource(String name, String uuid, String url, boolean enable) {
        this.uuid = uuid;
        this.name = name;
        this.url = url;
        this.enable = enable;
    }

    public ArticleSource(ArticleSource articleSource) {
        this(articleSource.name, articleSource.uuid, articleSource.url, articleSource.enable);
    }
}
