/*
 * Holds a favourite article row for greenDAO; FavoriteArticleDao reads and writes it only through
 * the getters, setters and the seven-argument constructor. The private fields shadow Article's
 * same-named fields. A loaded or edited instance therefore shows stale Article values until
 * copyToParent runs.
 */
package net.pelbera.bulknavi.domain.entity;

/**
 * Entity mapped to table "FAVORITE_ARTICLE". The row values live in this class's own fields; the
 * inherited public Article fields are filled only by copyToParent().
 */
public class FavoriteArticle extends Article {

    /**
     * Null until the row is inserted; the DAO then sets it to the SQLite row id.
     */
    private Long id;
    private String title;
    private String url;
    private String source;
    /**
     * Stored as epoch milliseconds in an INTEGER column.
     */
    private java.util.Date publishDate;
    private String description;
    private String eyeCatchUrl;

    /**
     * Leaves every field null.
     */
    public FavoriteArticle() {
    }

    public FavoriteArticle(Long id, String title, String url, String source, java.util.Date publishDate,
            String description, String eyeCatchUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.source = source;
        this.publishDate = publishDate;
        this.description = description;
        this.eyeCatchUrl = eyeCatchUrl;
    }

    /**
     * Copies the row values into the Article fields that lists and the article page read.
     */
    public void copyToParent() {
        // super. is needed because the subclass fields shadow Article's names; a plain assignment
        // would change only this class's copy. Call it after loading and after any setter, because
        // the setters change only the private fields.
        super.title = this.title;
        super.url = this.url;
        super.source = this.source;
        super.publishDate = this.publishDate;
        super.description = this.description;
        super.eyeCatchUrl = this.eyeCatchUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public java.util.Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(java.util.Date publishDate) {
        this.publishDate = publishDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEyeCatchUrl() {
        return eyeCatchUrl;
    }

    public void setEyeCatchUrl(String eyeCatchUrl) {
        this.eyeCatchUrl = eyeCatchUrl;
    }

}
