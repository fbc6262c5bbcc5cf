/*
 * Mutable holder for one RSS item, filled tag by tag in parseItems; a field stays null when its
 * tag is absent or its value cannot be parsed.
 */
package app.rss;

import java.util.Date;

/**
 * RSS の item 1件分の値オブジェクト。
 * {@link RssFeedFetcher#parseItems(RssFeedFetcher, String)} が作る。
 */
public final class FeedItem {
    public String title;
    public String link;
    public String sourceName;
    public Date pubDate;
    public String description;
    /** content:encoded 内の最初の画像 URL。見つからなければ null。 */
    public String imageUrl;
}
