/*
 * Serializable channel of article sources. The main constructor keeps the caller's list itself, so
 * later changes to that list show through. The copy constructor builds a new ArrayList of copied
 * ArticleSource objects, so toggling enable on the copy leaves the original unchanged.
 */
package net.pelbera.bulknavi.domain.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Serializable {
    private static final long serialVersionUID = -1L;

    public final List<ArticleSource> articleSources;
    public final String colorString;
    public final String name;
    public final String uuid;

    public Channel(String name, String uuid, String colorString, List<ArticleSource> articleSources) {
        this.name = name;
        this.uuid = uuid;
        this.colorString = colorString;
        this.articleSources = articleSources;
    }

    public Channel(Channel channel) {
        this.name = channel.name;
        this.uuid = channel.uuid;
        this.colorString = channel.colorString;
        this.articleSources = new ArrayList<>();
        for (ArticleSource articleSource : channel.articleSources) {
            this.articleSources.add(new ArticleSource(articleSource));
        }
    }
}
