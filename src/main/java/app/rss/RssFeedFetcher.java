package app.rss;

import A2.f_2;

import F5.e;
import F5.i_2;

import N2.V_2;

import android.text.TextUtils;
import android.util.Xml;

import f5.A_2;
import f5.C_2;
import f5.x_2;

import j5.g_2;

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

import o5.d_2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
    RSS フィードの取得と解析。UI スレッドへの投稿は行わない。
 */
public final class RssFeedFetcher {

    public static final RssFeedFetcher INSTANCE;

    public x_2 httpClient;

    static {
        RssFeedFetcher fetcher = new RssFeedFetcher();
        fetcher.httpClient = new x_2();
        INSTANCE = fetcher;
    }

    /**
        有効なソースを並列取得して FeedItem リストを返す。UI スレッドから呼んではいけない。
     */
    public ArrayList<FeedItem> fetchAll(List<ArticleSource> sources) {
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
        for (int i = 0; i < submitted; i++) {
            try {
                all.addAll((Collection) completion.take().get());
            } catch (Exception e) {
                Q5.a_2.b(e);
            }
        }
        return all;
    }

    /**
        URL を GET して本文を返す。本文が空か EOF の場合は最大3回まで取得を試みる。
     */
    public static String fetchRss(RssFeedFetcher fetcher, String url) throws IOException {
        A0.x_2 builder = new A0.x_2(17);
        builder.H(url);
        builder.x("GET", null);
        V_2 request = builder.b();

        String result = null;
        int retry = 0;
        do {
            A_2 response = null;
            try {
                try {
                    g_2 okHttpCall = new g_2(fetcher.httpClient, request);

                    response = okHttpCall.c();
                    if (!(200 <= response.d && response.d < 300)) {
                        throw new IOException("Network error: " + response.d);
                    }

                    C_2 body = response.g;
                    try {
                        Objects.requireNonNull(body);
                        result = body.g();
                    } catch (Throwable error) {
                        d_2.e(body);
                        throw error;
                    }
                    d_2.e(body);
                } catch (EOFException e) {
                    Q5.a_2.a("retry fetchRss: %s", url);
                }
                retry++;

            } finally {
                if (response != null) {
                    d_2.e(response.g);
                }
            }
        } while (TextUtils.isEmpty(result) && retry < 3);

        return result;
    }

    /** 本文中の最初の img タグから、引用符で囲まれた画像 URL を取り出す。 */
    public static String extractImageUrl(String html) {
        int tagStart = html.indexOf("<img");
        if (tagStart == -1) {
            return null;
        }
        int urlStart = html.indexOf("\"", tagStart) + 1;
        String url = html.substring(urlStart, html.indexOf("\"", urlStart));
        if (url.contains(".png") || url.contains(".PNG") || url.contains(".jpg") || url.contains(".JPG") || url.contains(".jpeg") || url.contains(".JPEG")) {
            return url;
        }
        return null;
    }

    /** 日付文字列を Date に変換する。末尾が " 0" なら " +0000" に置き換えて解釈する。失敗時は null。 */
    public static Date parseDate(String text) {
        try {
            i_2 dateTime;
            if (TextUtils.isDigitsOnly(text.substring(0, 1))) {
                f_2 ignored = i_2.c;
                dateTime = i_2.H(text, H5.b_2.g);
            } else if (text.endsWith(" 0")) {
                dateTime = i_2.H(text.substring(0, text.length() - 2) + " +0000", H5.b_2.i);
            } else {
                dateTime = i_2.H(text, H5.b_2.i);
            }
            e localDateTime = dateTime.a;
            F5.c_2 instant = F5.c_2.I(localDateTime.G(dateTime.b), localDateTime.b.d);
            int nanos = instant.b;
            long seconds = instant.a;
            long millis = seconds >= 0L ? T3.g_2.t(T3.g_2.v(seconds, 1000L), nanos / 1000000)
                    : T3.g_2.x(T3.g_2.v(seconds + 1L, 1000L), 1000L - nanos / 1000000);
            return new Date(millis);
        } catch (Exception e) {
            Q5.a_2.c(e);
            return null;
        }
    }

    public static String readText(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String text = xmlPullParser.nextText();
        if (xmlPullParser.getEventType() != 3) {
            xmlPullParser.nextTag();
        }
        return text;
    }

    public static ArrayList parseItems(RssFeedFetcher fetcher, String xml) throws IOException, XmlPullParserException {
        ArrayList items = new ArrayList();
        if (TextUtils.isEmpty(xml)) {
            return items;
        }
        FeedItem current = null;
        ByteArrayInputStream stream = null;
        try {
            stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", true);
            factory.setFeature("http://xmlpull.org/v1/doc/features.html#validation", false);
            factory.setFeature(Xml.FEATURE_RELAXED, true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");

            int event = parser.getEventType();
            while (event != 1) {
                if (event == 2) {
                    String tag = parser.getName();
                    if (tag.equals("item")) {
                        current = new FeedItem();
                    } else if (current != null) {
                        if (tag.equals("title")) {
                            current.title = readText(parser);
                        } else if (tag.equals("link")) {
                            current.link = readText(parser);
                        } else if (tag.equals("date") || tag.equals("pubDate")
                                || tag.equals("dc:date")) {
                            current.pubDate = parseDate(readText(parser));
                        } else if (tag.equals("description")) {
                            current.description = readText(parser);
                        } else if (tag.equals("encoded") || tag.equals("content:encoded")) {
                            current.content = extractImageUrl(readText(parser));
                        }
                    }
                } else if (event == 3 && parser.getName().equals("item") && current != null) {
                    items.add(current);
                }
                event = parser.next();
            }
        } finally {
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
