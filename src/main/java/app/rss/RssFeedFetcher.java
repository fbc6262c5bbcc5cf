/*
 * Downloads RSS feeds with OkHttp and turns them into FeedItem lists. fetchAll submits one
 * CallableTask per enabled source to a three-thread pool. Each task calls fetchRss for the body
 * and parseItems to read it, and parseItems fills items through readText, parseDate and
 * extractImageUrl. The single INSTANCE holds the one OkHttpClient that all tasks share
 * concurrently.
 */
package app.rss;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.pelbera.bulknavi.domain.entity.ArticleSource;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import timber.log.Timber;

/**
    RSS フィードの取得と解析。UI スレッドへの投稿は行わない。
 */
public final class RssFeedFetcher {

    public static final RssFeedFetcher INSTANCE;

    /**
     * Set once in the static block; fetchRss reads it from the fetcher passed in, so every task
     * uses this same client.
     */
    public OkHttpClient httpClient;

    static {
        RssFeedFetcher fetcher = new RssFeedFetcher();
        fetcher.httpClient = new OkHttpClient();
        INSTANCE = fetcher;
    }

    /**
        有効なソースを並列取得して FeedItem リストを返す。UI スレッドから呼んではいけない。
     */
    public ArrayList<FeedItem> fetchAll(List<ArticleSource> sources) {
        // Each call builds a new pool that runs at most three fetches at once. shutdown after
        // submitting lets the queued tasks finish but accepts no new ones, so the threads end
        // after the last task.
        ExecutorService pool = Executors.newFixedThreadPool(3);
        ExecutorCompletionService completion = new ExecutorCompletionService(pool);
        int submitted = 0;
        for (ArticleSource src : sources) {
            if (!src.enable) {
                continue;
            }
            submitted++;
            completion.submit(new CallableTask(0, this, src));
        }
        pool.shutdown();
        ArrayList all = new ArrayList();
        // Exactly as many results are taken as were submitted, in completion order, so items are
        // grouped by whichever feed finished first rather than by list order. A task or wait that
        // throws is logged and contributes nothing.
        for (int i = 0; i < submitted; i++) {
            try {
                all.addAll((Collection) completion.take().get());
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return all;
    }

    /**
        URL を GET して本文を返す。本文が空か EOF の場合は最大3回まで取得を試みる。
     */
    public static String fetchRss(RssFeedFetcher fetcher, String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("GET", null);
        Request request = builder.build();

        String result = null;
        int retry = 0;
        // The loop repeats only while the result is null or empty and fewer than three attempts
        // have run. For example, EOFException on the first two tries and a body on the third
        // returns that body, while three empty bodies return the empty result.
        do {
            Response response = null;
            try {
                try {
                    Call okHttpCall = fetcher.httpClient.newCall(request);

                    response = okHttpCall.execute();
                    // This plain IOException is not caught by the EOFException handler, so it
                    // leaves the loop and reaches the caller with no retry.
                    if (!(200 <= response.code() && response.code() < 300)) {
                        throw new IOException("Network error: " + response.code());
                    }

                    ResponseBody body = response.body();
                    try {
                        Objects.requireNonNull(body);
                        result = body.string();
                    } catch (Throwable error) {
                        // The body is closed on both the success and the failure path. The finally
                        // below closes the response body again, which covers a status failure that
                        // threw before the body was read.
                        Util.closeQuietly(body);
                        throw error;
                    }
                    Util.closeQuietly(body);
                } catch (EOFException e) {
                    // Only an EOFException is retried; result keeps its previous value, which is
                    // null on the first try, so the loop condition is checked again.
                    Timber.d("retry fetchRss: %s", url);
                }
                retry++;

            } finally {
                if (response != null) {
                    Util.closeQuietly(response.body());
                }
            }
        } while (TextUtils.isEmpty(result) && retry < 3);

        return result;
    }

    /** 本文中の最初の img タグから、src 属性の引用符で囲まれた画像 URL を取り出す。 */
    public static String extractImageUrl(String html) {
        // Only the first <img and the first src=" after it are examined, and that src may belong
        // to a later tag. Single-quoted or unquoted src values are not found.
        int tagStart = html.indexOf("<img");
        if (tagStart == -1) {
            return null;
        }
        int srcStart = html.indexOf("src=\"", tagStart);
        if (srcStart == -1) {
            return null;
        }
        // 5 is the length of src=", so urlStart points at the first character of the URL. For
        // "<img src=\"a.jpg\">", srcStart is 5 and urlStart is 10, which gives "a.jpg".
        int urlStart = srcStart + 5;
        String url = html.substring(urlStart, html.indexOf("\"", urlStart));
        // The extension test is a substring match in all-lower or all-upper case only. Mixed case
        // such as .Jpg is rejected, while .png anywhere in the URL, even in a query, is accepted.
        if (url.contains(".png") || url.contains(".PNG") || url.contains(".jpg") || url.contains(".JPG") || url.contains(".jpeg") || url.contains(".JPEG")) {
            return url;
        }
        return null;
    }

    /** 日付文字列を Date に変換する。末尾が " 0" なら " +0000" に置き換えて解釈する。失敗時は null。 */
    public static Date parseDate(String text) {
        try {
            ZonedDateTime dateTime;
            // A leading digit selects the ISO offset format; any other first character selects RFC
            // 1123.
            if (TextUtils.isDigitsOnly(text.substring(0, 1))) {
                dateTime = ZonedDateTime.parse(text, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            } else if (text.endsWith(" 0")) {
                // A trailing " 0" is not a zone RFC_1123_DATE_TIME accepts, so those two
                // characters are dropped and " +0000" is appended before parsing.
                dateTime = ZonedDateTime.parse(text.substring(0, text.length() - 2) + " +0000", DateTimeFormatter.RFC_1123_DATE_TIME);
            } else {
                dateTime = ZonedDateTime.parse(text, DateTimeFormatter.RFC_1123_DATE_TIME);
            }
            long millis = dateTime.toInstant().toEpochMilli();
            return new Date(millis);
        } catch (Exception e) {
            Timber.w(e);
            return null;
        }
    }

    public static String readText(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // nextText normally ends on the element's END_TAG. If it does not, nextTag moves there, so
        // the main loop's next() starts after the element.
        String text = xmlPullParser.nextText();
        if (xmlPullParser.getEventType() != XmlPullParser.END_TAG) {
            xmlPullParser.nextTag();
        }
        return text;
    }

    public static ArrayList parseItems(RssFeedFetcher fetcher, String xml) throws IOException, XmlPullParserException {
        ArrayList items = new ArrayList();
        // Null or empty text gives an empty list without creating a parser.
        if (TextUtils.isEmpty(xml)) {
            return items;
        }
        FeedItem current = null;
        ByteArrayInputStream stream = null;
        try {
            // The text is encoded to UTF-8 bytes and the parser is given the same encoding, so the
            // two always match.
            stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // DOCTYPE processing is on, validation is off, and Android's relaxed mode is on, so
            // the parser tolerates feeds that are not strictly well-formed.
            factory.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", true);
            factory.setFeature("http://xmlpull.org/v1/doc/features.html#validation", false);
            factory.setFeature(Xml.FEATURE_RELAXED, true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // A new item start discards any unfinished item. Tags outside an item, such as
                    // the channel title, are ignored because current is null there.
                    if (tag.equals("item")) {
                        current = new FeedItem();
                    } else if (current != null) {
                        if (tag.equals("title")) {
                            current.title = readText(parser);
                        } else if (tag.equals("link")) {
                            current.link = readText(parser);
                        } else if (tag.equals("date") || tag.equals("pubDate")
                                || tag.equals("dc:date")) {
                            // Namespace processing is left off, so prefixed names like dc:date and
                            // content:encoded arrive as the full name and are matched as literal
                            // strings.
                            current.pubDate = parseDate(readText(parser));
                        } else if (tag.equals("description")) {
                            current.description = readText(parser);
                        } else if (tag.equals("encoded") || tag.equals("content:encoded")) {
                            // Only the image URL is kept from content:encoded; the HTML itself is
                            // discarded.
                            current.imageUrl = extractImageUrl(readText(parser));
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && current != null) {
                    // An item is added only when its END_TAG is seen. current is then reset, so
                    // later tags outside an item are not attached to it.
                    items.add(current);
                    current = null;
                }
                event = parser.next();
            }
        } finally {
            // The byte stream is closed whether parsing returns or throws, and errors from close
            // are ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return items;
    }
}
