/*
 * Plain row holder; greenDAO fills it through the three-argument constructor or the setters.
 */
package net.pelbera.bulknavi.domain.entity;

/**
 * Entity mapped to table "FILTERED_ARTICLE_SOURCE": one row per article source the user has
 * hidden.
 */
public class FilteredArticleSource {

    /**
     * Null until insert; FilteredArticleSourceDao then writes the row id back.
     */
    private Long id;
    private String uuid;
    private String url;

    public FilteredArticleSource() {
    }

    public FilteredArticleSource(Long id, String uuid, String url) {
        this.id = id;
        this.uuid = uuid;
        this.url = url;
    }

    /**
     * Copies the three references; the copy keeps the same id, so it still refers to the same row.
     */
    public FilteredArticleSource(FilteredArticleSource source) {
        this(source.id, source.uuid, source.url);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
