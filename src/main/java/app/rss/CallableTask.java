/*
 * Fetches and parses one RSS source as a task on fetchAll's pool. owner is cast to RssFeedFetcher
 * and input to ArticleSource, the body goes through fetchRss and then parseItems, and each
 * resulting item is stamped with the source's name. XML and network failures are logged and
 * reported to analytics, and they yield an empty list, so a bad feed adds nothing instead of
 * throwing.
 */
package app.rss;

import analytics.AnalyticsLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;

import net.pelbera.bulknavi.domain.entity.ArticleSource;

import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

/** RSS ソース1件の取得と解析を行う {@link Callable}(kind は 0)。 */
public final class CallableTask implements Callable {

    public final int kind;
    /**
     * call casts this value without a check, so it must be an RssFeedFetcher, and input must be an
     * ArticleSource.
     */
    public final Object owner;
    public final Object input;

    public CallableTask(int kind, Object owner, Object input) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final Object call() {
        RssFeedFetcher fetcher = (RssFeedFetcher) owner;
        ArticleSource source = (ArticleSource) this.input;
        AnalyticsLogger logger = AnalyticsLogger.instance;

        try {
            String rssContent = RssFeedFetcher.fetchRss(fetcher, source.url);
            ArrayList items = RssFeedFetcher.parseItems(fetcher, rssContent);
            Iterator it = items.iterator();
            while (it.hasNext()) {
                ((FeedItem) it.next()).sourceName = source.name;
            }
            return items;
        } catch (XmlPullParserException e) {
            // For malformed XML the feed URL is logged ahead of the exception, so the log shows
            // which source failed. An analytics warning then records the parser message.
            String url = source.url;
            Locale.getDefault();
            String message = "URL: " + url;
            // The URL goes to the crash log through the planted reporting tree.
            Timber.w(message);
            Timber.e(e);
            logger.logEvent("WARNING", "WARNING_RSS_CONTENT", e.getMessage());
            return new ArrayList();
        } catch (IOException e) {
            // Network failures, including the non-2xx IOException from fetchRss, are logged
            // without the URL and also give an empty list.
            Timber.w(e);
            logger.logEvent("WARNING", "WARNING_RSS_NETWORK", e.getMessage());
            return new ArrayList();
        }
    }
}
