/*
 * Row holder for a muted article; MuteArticleDao fills it through the three-argument constructor
 * or the setters.
 */
package net.pelbera.bulknavi.domain.entity;

/**
 * Entity mapped to table "MUTE_ARTICLE".
 */
public class MuteArticle {

    /**
     * Null until insert, when the DAO writes the SQLite row id back.
     */
    private Long id;
    private String url;
    /**
     * Stored as epoch milliseconds; a null value is kept as a NULL column.
     */
    private java.util.Date muteDate;

    public MuteArticle() {
    }

    public MuteArticle(Long id, String url, java.util.Date muteDate) {
        this.id = id;
        this.url = url;
        this.muteDate = muteDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public java.util.Date getMuteDate() {
        return muteDate;
    }

    public void setMuteDate(java.util.Date muteDate) {
        this.muteDate = muteDate;
    }

}
