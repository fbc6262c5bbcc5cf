/*
 * Plain holder for one READ_ARTICLE row. ReadArticleDao fills it through the three-argument
 * constructor or the setters, and reads it back through the getters when writing rows. A null id
 * leaves the key to be assigned by the database on insert.
 */
package net.pelbera.bulknavi.domain.entity;

/**
 * Entity mapped to table "READ_ARTICLE".
 */
public class ReadArticle {

    public Long id;
    private String url;
    private java.util.Date readDate;

    public ReadArticle() {
    }

    public ReadArticle(Long id, String url, java.util.Date readDate) {
        this.id = id;
        this.url = url;
        this.readDate = readDate;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getReadDate() {
        return readDate;
    }

    public void setReadDate(java.util.Date readDate) {
        this.readDate = readDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
